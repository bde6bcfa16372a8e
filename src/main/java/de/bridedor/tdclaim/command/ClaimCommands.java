/*
 * Builds and registers the operator-only /tdclaim command tree, which manages claims, selections,
 * per-player and per-group permissions, admin mode and per-dimension spawn protection. The
 * NeoForge event bus calls onRegisterCommands, which hands the dispatcher to register. Nearly
 * every leaf handler runs through run, which sends the returned Component as feedback or turns any
 * RuntimeException into a red failure message. Handlers read arguments with the small parsing
 * helpers, call the management service of the current TDClaimRuntime, and build replies with the
 * colour helpers and the two format overloads. The class keeps no mutable state: the runtime and
 * management service are looked up again on every execution.
 */
package de.bridedor.tdclaim.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import de.bridedor.tdclaim.TDClaimRuntime;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.PermissionOverride;
import de.bridedor.tdclaim.compat.TDEconemyGroups;
import de.bridedor.tdclaim.network.ClaimAdminServer;
import de.bridedor.tdclaim.protection.DimensionSpawn;
import de.bridedor.tdclaim.selection.ClaimSelection;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "tdclaim")
public final class ClaimCommands {
    /**
     * Suggests every stored claim by its display name, read from the repository at suggestion
     * time, so newly created or renamed claims show up without re-registering commands.
     */
    private static final SuggestionProvider<CommandSourceStack> CLAIM_SUGGESTIONS = (context, builder) -> {
        try {
            return SharedSuggestionProvider.suggest(
                    TDClaimRuntime.requireCurrent().repository().all().stream().map(claim -> claim.name().display()),
                    builder
            );
        } catch (IllegalStateException ignored) {
            return builder.buildFuture();
        }
    };
    /**
     * Suggests the names of the groups TDEconemyGroups currently reports as active; unlike
     * CLAIM_SUGGESTIONS, no exception is caught here.
     */
    private static final SuggestionProvider<CommandSourceStack> GROUP_SUGGESTIONS = (context, builder) -> SharedSuggestionProvider.suggest(
            TDEconemyGroups.activeGroups().stream().map(TDEconemyGroups.Group::name),
            builder
    );

    /**
     * Holds only static members and is never instantiated.
     */
    private ClaimCommands() {
    }

    /**
     * Runs each time the server fires RegisterCommandsEvent and registers the same tree on that
     * event's dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Attaches every subcommand to a single root literal and registers it once at the end, so the
     * requires check on the root governs the whole tree.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Because requires sits on the root, only a ServerPlayer who is an operator can see or run
        // any branch, so player(context) normally succeeds below. Bare /tdclaim calls
        // ClaimAdminServer.open directly; unlike the subcommands, this call is not wrapped in run.
        var root = Commands.literal("tdclaim").requires(ClaimCommands::isOperatorSource).executes(context -> {
            ClaimAdminServer.open(player(context));
            return 1;
        });

        // Passes the executing player's UUID together with the typed claim name; the reply uses
        // the display name from the returned record.
        root.then(Commands.literal("create").then(claimArgument("claim").executes(context -> run(context, () -> {
            var player = player(context);
            var claim = management().create(player.getUUID(), true, stringArgument(context, "claim"));
            return success("Created claim ").append(claimName(claim.name().display()));
        }))));

        root.then(Commands.literal("list").executes(context -> run(context, () -> {
            // The empty case gets its own message, because claimList would otherwise print just
            // "Claims: ".
            var claims = management().list(true);
            return claims.isEmpty() ? success("No TDClaim claims exist")
                    : claimList(claims.stream().map(claim -> claim.name().display()).toList());
        })));

        // The claim name is passed exactly as typed; the reply is the record rendered by
        // format(ClaimRecord).
        root.then(Commands.literal("info").then(claimArgument("claim").executes(context -> run(
                context,
                () -> format(management().info(true, stringArgument(context, "claim")))
        ))));

        root.then(Commands.literal("here").executes(context -> run(context, () -> {
            var player = player(context);
            // Looks up the claim containing the player's block position in the player's current
            // dimension; an empty Optional becomes an IllegalArgumentException, which run shows as
            // "No claim at this position".
            var claim = TDClaimRuntime.requireCurrent().repository().at(
                    player.level().dimension().location(),
                    player.blockPosition()
            ).orElseThrow(() -> new IllegalArgumentException("No claim at this position"));
            return format(claim);
        })));

        // new-name uses StringArgumentType.string(), so quoted names containing spaces are
        // accepted, the same as for the claim argument.
        root.then(Commands.literal("rename").then(claimArgument("claim").then(Commands.argument("new-name", StringArgumentType.string()).executes(context -> run(
                context,
                () -> {
                    var renamed = management().rename(true, stringArgument(context, "claim"), stringArgument(context, "new-name"));
                    return success("Renamed claim to ").append(claimName(renamed.name().display()));
                }
        )))));

        // The reply shows the name taken from the record that delete returns, not the raw argument
        // text.
        root.then(Commands.literal("delete").then(claimArgument("claim").executes(context -> run(
                context,
                () -> success("Deleted claim ").append(claimName(management().delete(true, stringArgument(context, "claim")).name().display()))
        ))));

        // Like create, passes the executing player's UUID along with the claim name.
        root.then(Commands.literal("redefine").then(claimArgument("claim").executes(context -> run(context, () -> {
            var player = player(context);
            return success("Redefined claim ")
                    .append(claimName(management().redefine(player.getUUID(), true, stringArgument(context, "claim")).name().display()));
        }))));

        // Reports one of three states: no selection, a selection with a single corner, or a
        // complete selection.
        root.then(Commands.literal("selection")
                .then(Commands.literal("status").executes(context -> run(context, () -> {
                    Optional<ClaimSelection> selection = TDClaimRuntime.requireCurrent().selections()
                            .get(player(context).getUUID());
                    if (selection.isEmpty()) {
                        return success("Selection is empty");
                    }
                    return selection.get().isComplete() ? success("Selection is complete")
                            : success("Selection has one corner");
                })))
                .then(Commands.literal("clear").executes(context -> run(context, () -> {
                    // Clears only the executing player's selection, keyed by UUID.
                    TDClaimRuntime.requireCurrent().selections().clearPlayer(player(context).getUUID());
                    return success("Selection cleared");
                }))));

        // Sets a claim-wide permission that accepts only allow or deny; the suggestions are hints,
        // and parseAllowDeny rejects any other word.
        root.then(Commands.literal("flag").then(claimArgument("claim").then(permissionArgument().then(
                Commands.argument("value", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(new String[]{"allow", "deny"}, builder))
                        .executes(context -> run(context, () -> {
                            var permission = permission(context);
                            boolean allowed = parseAllowDeny(StringArgumentType.getString(context, "value"));
                            var changed = management().setPublicPermission(true, stringArgument(context, "claim"), permission, allowed);
                            return success("Set ")
                                    .append(permissionName(permission))
                                    .append(success(" for "))
                                    .append(claimName(changed.name().display()))
                                    .append(success(" to "))
                                    .append(state(allowed ? "allow" : "deny", allowed));
                        }))
        ))));

        // Per-player override on one claim: allow and deny set an explicit override, while inherit
        // removes it through a separate management call.
        root.then(Commands.literal("permission").then(claimArgument("claim").then(Commands.argument("player", GameProfileArgument.gameProfile()).then(permissionArgument().then(
                Commands.argument("value", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(new String[]{"allow", "deny", "inherit"}, builder))
                        .executes(context -> run(context, () -> {
                            // A selector that matches several players is rejected by
                            // playerProfile, so each call changes exactly one player.
                            GameProfile profile = playerProfile(context);
                            var permission = permission(context);
                            // Lowercased once here, so "INHERIT" or "Deny" are handled like their
                            // lowercase forms, and the echoed state text is always lowercase.
                            String value = StringArgumentType.getString(context, "value").toLowerCase(Locale.ROOT);
                            // The inherit branch is checked first, so parseOverride only ever sees
                            // the remaining words and throws for anything other than allow or
                            // deny.
                            var changed = value.equals("inherit")
                                    ? management().inheritPlayerPermission(true, stringArgument(context, "claim"), profile.getId(), permission)
                                    : management().setPlayerPermission(
                                    true,
                                    stringArgument(context, "claim"),
                                    profile.getId(),
                                    permission,
                                    parseOverride(value)
                            );
                            // Only "deny" is coloured red; "allow" and "inherit" both show in
                            // green.
                            return success("Set ")
                                    .append(permissionName(permission))
                                    .append(success(" for "))
                                    .append(playerName(profile.getName()))
                                    .append(success(" in "))
                                    .append(claimName(changed.name().display()))
                                    .append(success(" to "))
                                    .append(state(value, !value.equals("deny")));
                        }))
        )))));

        // The three per-player bulk operations share one argument shape, claim then player, built
        // by batchCommand; each lambda only chooses which management call to make.
        root.then(batchCommand("trust", "Trust", (name, playerId) -> management().trust(true, name, playerId)));
        root.then(batchCommand("denyall", "Deny all", (name, playerId) -> management().denyAll(true, name, playerId)));
        root.then(batchCommand("reset", "Reset", (name, playerId) -> management().reset(true, name, playerId)));

        // Mirrors the per-player permission and batch commands, but identifies the target by an
        // active TDEconemy group and passes the group's id instead of a player UUID.
        root.then(Commands.literal("group")
                .then(Commands.literal("permission").then(claimArgument("claim").then(groupArgument().then(permissionArgument().then(
                        Commands.argument("value", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(new String[]{"allow", "deny", "inherit"}, builder))
                                .executes(context -> run(context, () -> {
                                    var group = group(context);
                                    var permission = permission(context);
                                    String value = StringArgumentType.getString(context, "value").toLowerCase(Locale.ROOT);
                                    // Same split as the player variant: inherit clears the group
                                    // override, while other words go through parseOverride and
                                    // fail unless they are allow or deny.
                                    var changed = value.equals("inherit")
                                            ? management().inheritGroupPermission(true, stringArgument(context, "claim"), group.id(), permission)
                                            : management().setGroupPermission(
                                            true,
                                            stringArgument(context, "claim"),
                                            group.id(),
                                            permission,
                                            parseOverride(value)
                                    );
                                    return success("Set ")
                                            .append(permissionName(permission))
                                            .append(success(" for group "))
                                            .append(playerName(group.name()))
                                            .append(success(" in "))
                                            .append(claimName(changed.name().display()))
                                            .append(success(" to "))
                                            .append(state(value, !value.equals("deny")));
                                }))))))
                )
                .then(groupBatchCommand("trust", "Trust", (name, groupId) -> management().trustGroup(true, name, groupId)))
                .then(groupBatchCommand("denyall", "Deny all", (name, groupId) -> management().denyAllGroup(true, name, groupId)))
                .then(groupBatchCommand("reset", "Reset", (name, groupId) -> management().resetGroup(true, name, groupId))));

        // Each literal maps to one operation string, so the default branch in adminMode cannot be
        // reached from this tree.
        root.then(Commands.literal("adminmode")
                .then(Commands.literal("on").executes(context -> adminMode(context, "on")))
                .then(Commands.literal("off").executes(context -> adminMode(context, "off")))
                .then(Commands.literal("toggle").executes(context -> adminMode(context, "toggle")))
                .then(Commands.literal("status").executes(context -> adminMode(context, "status"))));

        // Every dimspawn subcommand acts on the dimension the executing player is standing in; no
        // dimension argument is taken.
        root.then(Commands.literal("dimspawn")
                .then(Commands.literal("set").executes(context -> run(context, () -> {
                    var player = player(context);
                    // The spawn centre becomes the player's current block position.
                    var spawn = management().setDimensionSpawn(true, player.level().dimension().location(), player.blockPosition());
                    return success("Dimension spawn set: ").append(format(spawn));
                })))
                .then(Commands.literal("radius").then(Commands.argument("blocks", IntegerArgumentType.integer(0, DimensionSpawn.MAX_RADIUS))
                        .executes(context -> run(context, () -> {
                            var player = player(context);
                            var spawn = management().setProtectionRadius(
                                    true,
                                    player.level().dimension().location(),
                                    IntegerArgumentType.getInteger(context, "blocks")
                            );
                            return success("Protection radius: ").append(format(spawn));
                        }))))
                .then(Commands.literal("mobradius").then(Commands.argument("blocks", IntegerArgumentType.integer(0, DimensionSpawn.MAX_RADIUS))
                        .executes(context -> run(context, () -> {
                            var player = player(context);
                            var spawn = management().setMobFreeRadius(
                                    true,
                                    player.level().dimension().location(),
                                    IntegerArgumentType.getInteger(context, "blocks")
                            );
                            return success("Mob-free radius: ").append(format(spawn));
                        }))))
                .then(Commands.literal("permission").then(permissionArgument().then(
                        Commands.argument("value", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(new String[]{"allow", "deny", "default"}, builder))
                                .executes(context -> run(context, () -> {
                                    var player = player(context);
                                    var permission = permission(context);
                                    String value = StringArgumentType.getString(context, "value").toLowerCase(Locale.ROOT);
                                    // "default" maps to a null override, which is passed unchanged
                                    // to setDimensionSpawnPermission; any other word fails before
                                    // the management call is made.
                                    PermissionOverride override = switch (value) {
                                        case "allow" -> PermissionOverride.ALLOW;
                                        case "deny" -> PermissionOverride.DENY;
                                        case "default" -> null;
                                        default -> throw new IllegalArgumentException("Expected allow, deny, or default");
                                    };
                                    var spawn = management().setDimensionSpawnPermission(
                                            true,
                                            player.level().dimension().location(),
                                            permission,
                                            override
                                    );
                                    return success("Set ")
                                            .append(permissionName(permission))
                                            .append(success(" for dimension spawn to "))
                                            .append(state(value, !value.equals("deny")))
                                            .append(success(" "))
                                            .append(format(spawn));
                                })))))
                .then(Commands.literal("remove").executes(context -> run(context, () -> {
                    var player = player(context);
                    // The reply names the dimension from the removed spawn record.
                    var removed = management().removeDimensionSpawn(true, player.level().dimension().location());
                    return success("Dimension spawn removed for ").append(claimName(removed.dimension().toString()));
                })))
                .then(Commands.literal("list").executes(context -> run(context, () -> {
                    // Builds a comma-separated list of formatted spawns, for example "Dimension
                    // spawns: A [...], B [...]", with the empty list reported separately.
                    var spawns = management().listDimensionSpawns(true);
                    if (spawns.isEmpty()) {
                        return success("No dimension spawns exist");
                    }
                    MutableComponent message = success("Dimension spawns: ");
                    for (int index = 0; index < spawns.size(); index++) {
                        if (index > 0) {
                            message.append(success(", "));
                        }
                        message.append(format(spawns.get(index)));
                    }
                    return message;
                })))
                .then(Commands.literal("info").executes(context -> run(context, () -> {
                    var player = player(context);
                    // Shows the spawn for the player's current dimension, in the same format as
                    // set and list.
                    return format(management().dimensionSpawnInfo(true, player.level().dimension().location()));
                }))));

        // Registering after every branch is attached means the dispatcher receives the complete
        // tree in one call.
        dispatcher.register(root);
    }

    /**
     * Builds "literal <claim> <player>" for a per-player operation. The label begins the reply, so
     * "Trust" gives "Trust applied to Steve in Home", with the claim name taken from the returned
     * record.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> batchCommand(
            String literal,
            String label,
            BiFunction<String, UUID, ClaimRecord> operation
    ) {
        return Commands.literal(literal).then(claimArgument("claim").then(
                Commands.argument("player", GameProfileArgument.gameProfile()).executes(context -> run(context, () -> {
                    GameProfile profile = playerProfile(context);
                    var changed = operation.apply(stringArgument(context, "claim"), profile.getId());
                    return success(label + " applied to ")
                            .append(playerName(profile.getName()))
                            .append(success(" in "))
                            .append(claimName(changed.name().display()));
                }))
        ));
    }

    /**
     * Group form of batchCommand: "literal <claim> <group>". The group is resolved by
     * group(context) before the operation runs, so an unknown or inactive group fails without
     * calling the management service.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> groupBatchCommand(
            String literal,
            String label,
            BiFunction<String, UUID, ClaimRecord> operation
    ) {
        return Commands.literal(literal).then(claimArgument("claim").then(groupArgument().executes(context -> run(context, () -> {
            var group = group(context);
            var changed = operation.apply(stringArgument(context, "claim"), group.id());
            return success(label + " applied to group ")
                    .append(playerName(group.name()))
                    .append(success(" in "))
                    .append(claimName(changed.name().display()));
        }))));
    }

    /**
     * Quotable string argument with live claim-name suggestions; used for every claim parameter so
     * tab completion matches the stored display names.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> claimArgument(String name) {
        return Commands.argument(name, StringArgumentType.string()).suggests(CLAIM_SUGGESTIONS);
    }

    /**
     * Suggests the ClaimPermission constants in lowercase; word() stops at the first space, and
     * permission(context) uppercases the input again before the lookup.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> permissionArgument() {
        return Commands.argument("permission", StringArgumentType.word()).suggests((context, builder) -> SharedSuggestionProvider.suggest(
                Arrays.stream(ClaimPermission.values()).map(value -> value.name().toLowerCase(Locale.ROOT)),
                builder
        ));
    }

    /**
     * Quotable string so group names containing spaces can be typed in quotes.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> groupArgument() {
        return Commands.argument("group", StringArgumentType.string()).suggests(GROUP_SUGGESTIONS);
    }

    /**
     * Checks that the integration is available before looking up the typed name among active
     * groups; either failure raises IllegalArgumentException, which run reports in red.
     */
    private static TDEconemyGroups.Group group(CommandContext<CommandSourceStack> context) {
        if (!TDEconemyGroups.available()) {
            throw new IllegalArgumentException("TDEconemy group integration is unavailable");
        }
        return TDEconemyGroups.findActive(StringArgumentType.getString(context, "group"))
                .orElseThrow(() -> new IllegalArgumentException("Unknown active TDEconemy group"));
    }

    /**
     * Each operation returns the resulting admin mode flag for the executing player, and the reply
     * shows it as a green "on" or a red "off".
     */
    private static int adminMode(CommandContext<CommandSourceStack> context, String operation) {
        return run(context, () -> {
            UUID playerId = player(context).getUUID();
            boolean enabled = switch (operation) {
                case "on" -> management().setAdminMode(playerId, true, true);
                case "off" -> management().setAdminMode(playerId, true, false);
                case "toggle" -> management().toggleAdminMode(playerId, true);
                case "status" -> management().adminModeStatus(playerId, true);
                default -> throw new IllegalArgumentException("Unknown admin mode operation");
            };
            return success("TDClaim admin mode is ").append(state(enabled ? "on" : "off", enabled));
        });
    }

    /**
     * Runs the handler and returns 1 after sending its message, or 0 after a failure. Any
     * RuntimeException, including the IllegalArgumentExceptions the helpers throw, becomes the
     * player-facing error text.
     */
    private static int run(CommandContext<CommandSourceStack> context, Supplier<Component> operation) {
        try {
            // The message is computed before sendSuccess, so an exception thrown while building it
            // still takes the failure path and nothing partial is sent.
            Component message = operation.get();
            // The false flag means the feedback is not broadcast to other operators.
            context.getSource().sendSuccess(() -> message, false);
            return 1;
        } catch (RuntimeException exception) {
            // Exceptions without a message fall back to a generic text so the player never sees a
            // blank error.
            String message = exception.getMessage() == null ? "TDClaim command failed" : exception.getMessage();
            context.getSource().sendFailure(Component.literal(message).withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Console and command blocks have no ServerPlayer entity and are refused outright; a player
     * also needs an entry in the server's operator list.
     */
    private static boolean isOperatorSource(CommandSourceStack source) {
        return source.getEntity() instanceof ServerPlayer player
                && source.getServer().getPlayerList().isOp(player.getGameProfile());
    }

    /**
     * Converts Brigadier's checked exception into an IllegalArgumentException so that run can
     * catch it and report it like any other failure.
     */
    private static ServerPlayer player(CommandContext<CommandSourceStack> context) {
        try {
            return context.getSource().getPlayerOrException();
        } catch (CommandSyntaxException exception) {
            throw new IllegalArgumentException("TDClaim command requires a player", exception);
        }
    }

    private static GameProfile playerProfile(CommandContext<CommandSourceStack> context) {
        Collection<GameProfile> profiles;
        try {
            profiles = GameProfileArgument.getGameProfiles(context, "player");
        } catch (CommandSyntaxException exception) {
            throw new IllegalArgumentException("Unknown player profile", exception);
        }
        // Zero profiles is also rejected here, so the iterator below always has an element.
        if (profiles.size() != 1) {
            throw new IllegalArgumentException("Exactly one player profile is required");
        }
        return profiles.iterator().next();
    }

    /**
     * Maps the typed word to the constant by uppercasing it, so "x" is looked up as "X". An
     * unknown word is rethrown with the typed value in the message.
     */
    private static ClaimPermission permission(CommandContext<CommandSourceStack> context) {
        String value = StringArgumentType.getString(context, "permission");
        try {
            return ClaimPermission.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException("Unknown TDClaim permission: " + value, exception);
        }
    }

    /**
     * Case-insensitive: "Allow" gives true and "DENY" gives false; inherit is deliberately not
     * accepted for claim-wide flags.
     */
    private static boolean parseAllowDeny(String value) {
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "allow" -> true;
            case "deny" -> false;
            default -> throw new IllegalArgumentException("Expected allow or deny");
        };
    }

    /**
     * Only allow and deny map to overrides; callers handle inherit before calling, so it reaches
     * the default branch and fails only if passed here directly.
     */
    private static PermissionOverride parseOverride(String value) {
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "allow" -> PermissionOverride.ALLOW;
            case "deny" -> PermissionOverride.DENY;
            default -> throw new IllegalArgumentException("Expected allow, deny, or inherit");
        };
    }

    /**
     * Returns the argument exactly as parsed, including spaces from a quoted string; names are not
     * trimmed or case-folded here.
     */
    private static String stringArgument(CommandContext<CommandSourceStack> context, String argument) {
        return StringArgumentType.getString(context, argument);
    }

    /**
     * Looked up on every call rather than cached, so commands always use the current runtime's
     * service.
     */
    private static ClaimManagementService management() {
        return TDClaimRuntime.requireCurrent().management();
    }

    /**
     * Shows only the horizontal extent, for example "Home [<dimension>: -10,5 -> 20,40]", with min
     * before max on each axis and the bracketed part in gray.
     */
    private static Component format(ClaimRecord claim) {
        return claimName(claim.name().display()).append(Component.literal(
                " [" + claim.bounds().dimension() + ": "
                        + claim.bounds().minX() + "," + claim.bounds().minZ()
                        + " -> " + claim.bounds().maxX() + "," + claim.bounds().maxZ()
                        + "]"
        ).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Renders the dimension name, centre coordinates and both radii, for example "<dimension>
     * [center 0,64,0 | protection 16 | mob-free 8]"; the closing bracket is appended last so the
     * overrides can go inside it.
     */
    private static Component format(DimensionSpawn spawn) {
        MutableComponent formatted = claimName(spawn.dimension().toString()).append(Component.literal(
                " [center " + spawn.center().getX() + "," + spawn.center().getY() + "," + spawn.center().getZ()
                        + " | protection " + spawn.protectionRadius()
                        + " | mob-free " + spawn.mobFreeRadius()
        ).withStyle(ChatFormatting.GRAY));
        // Overrides are sorted by ClaimPermission key, which for an enum is declaration order, so
        // the listing is stable across calls regardless of map iteration order.
        if (!spawn.permissionOverrides().isEmpty()) {
            String overrides = spawn.permissionOverrides().entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .map(entry -> entry.getKey().name().toLowerCase(Locale.ROOT) + "="
                            + entry.getValue().name().toLowerCase(Locale.ROOT))
                    .collect(Collectors.joining(", "));
            formatted.append(Component.literal(" | overrides " + overrides).withStyle(ChatFormatting.GRAY));
        }
        return formatted.append(Component.literal("]").withStyle(ChatFormatting.GRAY));
    }

    /**
     * Joins the names with green separators, for example ["A", "B"] gives "Claims: A, B"; the
     * caller handles the empty list.
     */
    private static MutableComponent claimList(List<String> claims) {
        MutableComponent message = success("Claims: ");
        for (int index = 0; index < claims.size(); index++) {
            if (index > 0) {
                message.append(success(", "));
            }
            message.append(claimName(claims.get(index)));
        }
        return message;
    }

    /**
     * Green is used for normal reply text and separators alike.
     */
    private static MutableComponent success(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GREEN);
    }

    private static MutableComponent claimName(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GOLD);
    }

    /**
     * Aqua is used for both player names and group names.
     */
    private static MutableComponent playerName(String text) {
        return Component.literal(text).withStyle(ChatFormatting.AQUA);
    }

    /**
     * Shows the enum constant in its declared upper case, unlike the lowercase suggestions.
     */
    private static MutableComponent permissionName(ClaimPermission permission) {
        return Component.literal(permission.name()).withStyle(ChatFormatting.YELLOW);
    }

    /**
     * The caller decides which words count as positive; only a false flag turns the text red.
     */
    private static MutableComponent state(String text, boolean positive) {
        return Component.literal(text).withStyle(positive ? ChatFormatting.GREEN : ChatFormatting.RED);
    }
}
