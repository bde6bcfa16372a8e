// Stand-in game: boots the mod as NeoForge does, runs one integrated client and server, and reads verbs from standard input.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ContainerBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PermissionsChangedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Game {
	final PrintStream out;
	final Path gameDir;
	final List<String> mods;
	final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
	final ModContainer container = new ModContainer("tdclaim");
	final Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads = new LinkedHashMap<>();
	final Map<String, Verb> verbs = new LinkedHashMap<>();
	List<net.minecraft.client.KeyMapping> keyMappings = List.of();
	MinecraftServer server;
	CommandDispatcher<CommandSourceStack> dispatcher;
	Minecraft minecraft;
	ServerPlayer actor;
	boolean stopped;

	interface Verb {
		void run(String[] args) throws Exception;
	}

	public Game(Path modPath, Path gameDir, List<String> mods, PrintStream out) {
		this.gameDir = gameDir;
		this.mods = mods;
		this.out = out;
		registerVerbs();
		boot(modPath);
	}

	/** Args: the mod jar or classes folder, the game folder, and optionally --mods id,id. */
	public static void main(String[] args) throws Exception {
		List<String> mods = args.length > 3 && args[2].equals("--mods") ? Arrays.asList(args[3].split(",")) : List.of();
		Game game;
		try {
			game = new Game(Path.of(args[0]), Path.of(args[1]), mods, System.out);
		} catch (RuntimeException exception) {
			System.out.println("Game stopped: " + describe(exception));
			System.exit(1);
			return;
		}
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null && !game.stopped; line = input.readLine()) {
			game.run(line);
		}
		game.stop();
	}

	// ---- boot ----

	private void boot(Path modPath) {
		Items.AIR.getClass(); // registers the vanilla blocks and items first, as Minecraft's bootstrap does
		List<String> loaded = new ArrayList<>(List.of("minecraft", "neoforge", "tdclaim"));
		loaded.addAll(mods);
		ModList.get().setLoadedMods(loaded);
		FMLEnvironment.dist = Dist.CLIENT;
		NeoForge.EVENT_BUS.reset();
		ClassLoader loader = modLoader(modPath);
		Thread.currentThread().setContextClassLoader(loader);
		Language.load(loader);
		List<Class<?>> classes = modClasses(modPath, loader);
		for (Class<?> type : classes) {
			if (type.isAnnotationPresent(Mod.class)) {
				try {
					// Only a public constructor taking exactly (IEventBus, ModContainer) is used,
					// and every @Mod class gets the same container. FML also accepts other
					// argument sets, such as none or one with a Dist, and gives each mod its own
					// container.
					type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
				} catch (ReflectiveOperationException exception) {
					throw new IllegalStateException("Could not construct mod " + type.getName(), exception);
				}
				out.println("Constructed mod " + type.getAnnotation(Mod.class).value() + " (" + type.getName() + ")");
			}
		}
		for (Class<?> type : classes) {
			EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
			if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
				subscribe(type);
			}
		}
		modBus.post(new net.neoforged.neoforge.registries.RegisterEvent());
		// Only the tools and utilities tab is built, and only once. NeoForge posts this event for
		// each creative tab as that tab's contents are built.
		BuildCreativeModeTabContentsEvent tools = modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.TOOLS_AND_UTILITIES));
		for (Item item : tools.getEntries()) {
			out.println("Tools tab: " + item + " (stacks to " + item.getDefaultMaxStackSize() + ")");
		}
		RegisterPayloadHandlersEvent payloadEvent = modBus.post(new RegisterPayloadHandlersEvent());
		for (PayloadRegistrar.Registration<?> registration : payloadEvent.getRegistrations()) {
			payloads.put(registration.type().id(), registration);
			out.println("Payload " + registration.type().id() + " " + registration.flow() + " on channel " + registration.version());
		}
		keyMappings = modBus.post(new RegisterKeyMappingsEvent()).getKeyMappings();
		keyMappings.forEach(key -> out.println("Key mapping " + key.getName() + " (" + (char) key.getKeyCode() + ")"));
		PacketDistributor.setChannel(new Network(this));
		loadConfig(ModConfig.Type.CLIENT, gameDir.resolve("config"));
		minecraft = new Minecraft(gameDir);
		server = new MinecraftServer(gameDir.resolve("world"));
		try {
			Files.createDirectories(server.getWorldPath(net.minecraft.world.level.storage.LevelResource.PLAYER_DATA_DIR));
		} catch (IOException exception) {
			throw new IllegalStateException(exception);
		}
		server.overworld().setDefaultSpawnPos(new BlockPos(0, 64, 0));
		loadConfig(ModConfig.Type.SERVER, gameDir.resolve("world").resolve("serverconfig"));
		NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
		dispatcher = new CommandDispatcher<>();
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
		if (ModList.get().isLoaded("openpartiesandclaims")) {
			ModVerbs.postOpacAddonEvent(this);
		}
		if (ModList.get().isLoaded("xaerominimap")) {
			xaero.common.XaeroMinimapSession.setGameDirectory(gameDir);
		}
		login("Dev", true);
	}

	private static ClassLoader modLoader(Path modPath) {
		try {
			return new URLClassLoader(new URL[] {modPath.toUri().toURL()}, Game.class.getClassLoader());
		} catch (IOException exception) {
			throw new IllegalStateException(exception);
		}
	}

	private static List<Class<?>> modClasses(Path modPath, ClassLoader loader) {
		List<String> names = new ArrayList<>();
		try {
			if (Files.isDirectory(modPath)) {
				try (Stream<Path> files = Files.walk(modPath)) {
					files.map(path -> modPath.relativize(path).toString().replace('\\', '/')).forEach(names::add);
				}
			} else {
				try (JarFile jar = new JarFile(modPath.toFile())) {
					jar.stream().map(entry -> entry.getName()).forEach(names::add);
				}
			}
		} catch (IOException exception) {
			throw new IllegalStateException("Could not read mod " + modPath, exception);
		}
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names) {
			// Nested classes (names with $) and classes under a mixin folder are never loaded, so
			// @EventBusSubscriber on a nested class is not found, unlike FML, which scans every
			// class in the mod file. Classes that fail to load are skipped without a message.
			if (name.endsWith(".class") && !name.contains("/mixin/") && !name.contains("$")) {
				try {
					classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
				} catch (ClassNotFoundException | LinkageError ignored) {
				}
			}
		}
		return classes;
	}

	/** Registers each static @SubscribeEvent method on the bus its event belongs to. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void subscribe(Class<?> type) {
		for (Method method : type.getDeclaredMethods()) {
			SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
			if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
				continue;
			}
			Class eventType = method.getParameterTypes()[0];
			IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
			method.setAccessible(true);
			bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
				try {
					method.invoke(null, event);
				} catch (java.lang.reflect.InvocationTargetException exception) {
					if (exception.getCause() instanceof RuntimeException runtime) {
						throw runtime;
					}
					throw new IllegalStateException(exception.getCause());
				} catch (IllegalAccessException exception) {
					throw new IllegalStateException(exception);
				}
			});
		}
	}

	private void loadConfig(ModConfig.Type type, Path folder) {
		var spec = container.getConfigs().get(type);
		if (spec != null) {
			Path file = folder.resolve(new ModConfig(type, spec, container.getModId()).getFileName());
			spec.load(file);
			out.println("Loaded " + type.name().toLowerCase(Locale.ROOT) + " config " + gameDir.relativize(file));
		}
	}

	// ---- players ----

	/** The id a player of that name joins with, as an offline-mode server gives it. */
	static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	ServerPlayer login(String name, boolean operator) {
		GameProfile profile = new GameProfile(offlineId(name), name);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), profile,
				(message, actionBar) -> print(name, actionBar ? "action bar" : "chat", message));
		BlockPos spawn = server.overworld().getSharedSpawnPos();
		// Saved player data is never read back, so each login starts at the shared spawn in the
		// overworld. Minecraft restores a returning player's saved position and dimension.
		player.setPos(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
		server.getPlayerList().getPlayers().add(player);
		server.getProfileCache().add(profile);
		if (operator) {
			server.getPlayerList().op(profile);
		}
		server.overworld().addFreshEntity(player);
		actor = player;
		attachClient();
		out.println(name + " joined the game" + (operator ? " as operator" : ""));
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	void logout(ServerPlayer player) {
		if (player == actor) {
			minecraft.setScreen(null);
		}
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		savePlayer(player);
		server.getPlayerList().getPlayers().remove(player);
		player.discard();
		out.println(player.getGameProfile().getName() + " left the game");
		if (player == actor) {
			actor = server.getPlayerList().getPlayers().isEmpty() ? null : server.getPlayerList().getPlayers().getFirst();
			attachClient();
		}
	}

	/** The one client follows the acting player, with the level and held items it sees. */
	void attachClient() {
		// The client leaves the player it showed before, as a client logging out of a server does.
		if (minecraft.player != null && (actor == null || !minecraft.player.getUUID().equals(actor.getUUID()))) {
			NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
			minecraft.player = null;
		}
		if (actor == null) {
			minecraft.player = null;
			minecraft.level = null;
			return;
		}
		LocalPlayer previous = null;
		if (minecraft.level == null || !minecraft.level.dimension().equals(actor.level().dimension())) {
			minecraft.level = new ClientLevel(actor.level());
			// In a new level the client builds a new local player, as Minecraft does on a respawn packet.
			previous = minecraft.player;
			minecraft.player = null;
		}
		if (minecraft.player == null) {
			String name = actor.getGameProfile().getName();
			minecraft.player = new LocalPlayer(minecraft.level, actor.getGameProfile(),
					(message, actionBar) -> print(name, actionBar ? "client action bar" : "client chat", message));
		}
		if (previous != null) {
			NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(previous, minecraft.player));
		}
		// Only the level, the position and the two hands are copied, straight from the server
		// player on each call. A real client receives these, along with rotation, inventory and
		// the rest, through packets.
		minecraft.player.setLevel(minecraft.level);
		minecraft.player.setPos(actor.getX(), actor.getY(), actor.getZ());
		minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, actor.getMainHandItem());
		minecraft.player.setItemInHand(InteractionHand.OFF_HAND, actor.getOffhandItem());
	}

	private void savePlayer(ServerPlayer player) {
		// Minecraft saves the whole player, including exact position, inventory and health. This
		// file holds only the name, the dimension and block X and Z, with no Y.
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", player.getGameProfile().getName());
		tag.putString("Dimension", player.level().dimension().location().toString());
		tag.putInt("X", player.getBlockX());
		tag.putInt("Z", player.getBlockZ());
		write(server.getWorldPath(net.minecraft.world.level.storage.LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".dat"), tag);
	}

	private static void write(Path file, CompoundTag tag) {
		try {
			Files.createDirectories(file.getParent());
			NbtIo.writeCompressed(tag, file);
		} catch (IOException exception) {
			throw new IllegalStateException("Could not write " + file, exception);
		}
	}

	ServerPlayer player(String name) {
		ServerPlayer player = server.getPlayerList().getPlayerByName(name);
		if (player == null) {
			throw new IllegalArgumentException("No player named " + name + " is online");
		}
		return player;
	}

	void print(String who, String channel, Component message) {
		out.println(who + " (" + channel + "): " + message.getString());
	}

	// ---- the console ----

	public void run(String line) {
		String raw = line.stripLeading();
		rawArguments = raw.contains(" ") ? raw.substring(raw.indexOf(' ') + 1).stripLeading() : "";
		line = line.strip();
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		out.println("> " + line);
		String[] words = line.split("\\s+");
		try {
			if (line.startsWith("/")) {
				command(line.substring(1));
				return;
			}
			Verb verb = verbs.get(words[0]);
			if (verb == null) {
				out.println("Unknown verb " + words[0] + "; verbs: " + String.join(", ", verbs.keySet()));
				return;
			}
			verb.run(Arrays.copyOfRange(words, 1, words.length));
		} catch (CommandSyntaxException exception) {
			out.println(actor.getGameProfile().getName() + " (chat): " + exception.getMessage());
		} catch (Exception exception) {
			out.println("Error: " + describe(exception));
		}
	}

	static String describe(Throwable exception) {
		StringBuilder text = new StringBuilder(String.valueOf(exception.getMessage()));
		for (Throwable cause = exception.getCause(); cause != null; cause = cause.getCause()) {
			text.append(" (caused by ").append(cause.getMessage()).append(")");
		}
		return text.toString();
	}

	private void command(String text) throws CommandSyntaxException {
		dispatcher.execute(text, new CommandSourceStack(server, actor));
	}

	private void registerVerbs() {
		verbs.put("suggest", args -> {
			// The typed text keeps its trailing space, which asks for the next word.
			String text = rawArguments.replaceFirst("^/", "");
			var parse = dispatcher.parse(text, new CommandSourceStack(server, actor));
			List<String> offered = dispatcher.getCompletionSuggestions(parse).join().getList().stream().map(Suggestion::getText).toList();
			out.println("Suggestions: " + (offered.isEmpty() ? "(none)" : String.join(", ", offered)));
		});
		verbs.put("login", args -> login(args[0], args.length > 1 && args[1].equals("op")));
		verbs.put("as", args -> {
			actor = player(args[0]);
			attachClient();
			out.println("Acting as " + args[0]);
		});
		verbs.put("logout", args -> logout(player(args[0])));
		verbs.put("op", args -> changeOperator(player(args[0]), true));
		verbs.put("deop", args -> changeOperator(player(args[0]), false));
		verbs.put("tp", args -> {
			if (args.length > 3) {
				actor.setLevel(level(args[3]));
			}
			actor.setPos(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
			attachClient();
			out.println(actor.getGameProfile().getName() + " is at " + args[0] + " " + args[1] + " " + args[2] + " in " + actor.level().dimension().location());
		});
		verbs.put("hold", args -> {
			Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(args[0]))
					.orElseThrow(() -> new IllegalArgumentException("Unknown item " + args[0]));
			actor.setItemInHand(InteractionHand.MAIN_HAND, item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item, args.length > 1 ? Integer.parseInt(args[1]) : 1));
			attachClient();
			out.println(actor.getGameProfile().getName() + " holds " + actor.getMainHandItem());
		});
		verbs.put("sneak", args -> {
			actor.setShiftKeyDown(args[0].equals("on"));
			minecraft.player.setShiftKeyDown(actor.isShiftKeyDown());
			out.println(actor.getGameProfile().getName() + (actor.isShiftKeyDown() ? " sneaks" : " stands"));
		});
		verbs.put("setblock", args -> {
			BlockPos pos = pos(args, 0);
			setBlock(actor.level(), pos, args[3]);
			out.println("Set " + pos(pos) + " to " + actor.level().getBlockState(pos));
		});
		verbs.put("left", args -> {
			BlockPos pos = pos(args, 0);
			report(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(actor, pos, PlayerInteractEvent.LeftClickBlock.Action.START)));
		});
		verbs.put("right", this::rightClick);
		verbs.put("break", args -> {
			BlockPos pos = pos(args, 0);
			BlockState state = actor.level().getBlockState(pos);
			if (!report(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(actor.level(), pos, actor)))) {
				actor.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
				out.println("Broke " + state + " at " + pos(pos));
			}
		});
		verbs.put("place", args -> {
			BlockPos pos = pos(args, 0);
			if (!report(NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(actor.level(), pos, actor)))) {
				setBlock(actor.level(), pos, args[3]);
				out.println("Placed " + actor.level().getBlockState(pos) + " at " + pos(pos));
			}
		});
		verbs.put("tick", args -> {
			int count = args.length > 0 ? Integer.parseInt(args[0]) : 1;
			for (int tick = 0; tick < count; tick++) {
				tick();
			}
			out.println("Ticked " + count + (count == 1 ? " time" : " times"));
		});
		verbs.put("stop", args -> stop());
		WorldVerbs.register(this);
		ClientVerbs.register(this);
		ModVerbs.register(this);
	}

	private String rawArguments = "";

	private void changeOperator(ServerPlayer player, boolean operator) {
		if (operator) {
			server.getPlayerList().op(player.getGameProfile());
		} else {
			server.getPlayerList().deop(player.getGameProfile());
		}
		out.println(player.getGameProfile().getName() + (operator ? " is now an operator" : " is no longer an operator"));
		NeoForge.EVENT_BUS.post(new PermissionsChangedEvent(player));
	}

	void tick() {
		server.tickServer();
		for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
			// Only Post tick events are posted, for players and then the client. NeoForge also
			// posts a Pre event before each player and client tick.
			NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
		}
		attachClient();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		if (minecraft.screen != null) {
			minecraft.screen.tick();
		}
	}

	/** A right click on a block, then, unless refused, the use-item-on-block phases; without a block, a right click in the air. */
	private void rightClick(String[] args) {
		if (args.length < 3) {
			PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(actor, InteractionHand.MAIN_HAND));
			if (!report(event)) {
				out.println("Used " + actor.getMainHandItem() + " in the air");
			}
			return;
		}
		BlockPos pos = pos(args, 0);
		PlayerInteractEvent.RightClickBlock click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(actor, InteractionHand.MAIN_HAND, pos));
		if (report(click)) {
			return;
		}
		if (click.getUseItem() == TriState.FALSE) {
			out.println("Item use refused");
			return;
		}
		// The hit location is always Vec3.ZERO, and the face is the one toward the eyes. A real
		// click carries the point and face that the look ray hits.
		UseOnContext context = new UseOnContext(actor.level(), actor, InteractionHand.MAIN_HAND, actor.getMainHandItem(),
				new BlockHitResult(Vec3.ZERO, facing(pos), pos, false));
		// No block or item use runs between phases in this loop, so the sequence changes only
		// through a cancelled event or a refused block phase. In Minecraft, a block that consumes
		// the click stops the later item phase.
		for (UseItemOnBlockEvent.UsePhase phase : UseItemOnBlockEvent.UsePhase.values()) {
			if (phase == UseItemOnBlockEvent.UsePhase.BLOCK && click.getUseBlock() == TriState.FALSE) {
				out.println("Block use refused");
				continue;
			}
			UseItemOnBlockEvent use = NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(context, phase));
			if (use.isCanceled()) {
				out.println("cancelled (" + phase + ": " + use.getCancellationResult() + ")");
				return;
			}
		}
		WorldVerbs.afterBlockPhases(this, context);
	}

	/** The server level of a dimension id such as minecraft:the_nether. */
	ServerLevel level(String dimension) {
		ResourceLocation id = ResourceLocation.parse(dimension);
		ServerLevel level = server.getLevel(new ResourceKey<>(Level.OVERWORLD.registry(), id));
		if (level == null) {
			throw new IllegalArgumentException("Unknown dimension " + id);
		}
		return level;
	}

	/** The face of the block that points toward the player's eyes. */
	Direction facing(BlockPos pos) {
		Vec3 eyes = actor.getEyePosition();
		double dx = eyes.x() - (pos.getX() + 0.5D);
		double dy = eyes.y() - (pos.getY() + 0.5D);
		double dz = eyes.z() - (pos.getZ() + 0.5D);
		if (Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz)) {
			return dy > 0 ? Direction.UP : Direction.DOWN;
		}
		if (Math.abs(dx) >= Math.abs(dz)) {
			return dx > 0 ? Direction.EAST : Direction.WEST;
		}
		return dz > 0 ? Direction.SOUTH : Direction.NORTH;
	}

	/** Prints "cancelled" for a cancelled event and returns whether it was. */
	boolean report(Event event) {
		if (event instanceof ICancellableEvent cancellable && cancellable.isCanceled()) {
			Object result = event instanceof PlayerInteractEvent interact ? interact.getCancellationResult() : null;
			out.println("cancelled" + (result == null ? "" : " (" + result + ")"));
			return true;
		}
		return false;
	}

	/** BLOCK may carry properties and persistent data: oak_wall_sign[facing=east]{shop:1}. */
	static void setBlock(Level level, BlockPos pos, String spec) {
		String data = spec.contains("{") ? spec.substring(spec.indexOf('{') + 1, spec.lastIndexOf('}')) : "";
		String head = spec.contains("{") ? spec.substring(0, spec.indexOf('{')) : spec;
		String properties = head.contains("[") ? head.substring(head.indexOf('[') + 1, head.lastIndexOf(']')) : "";
		String id = head.contains("[") ? head.substring(0, head.indexOf('[')) : head;
		Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(id))
				.orElseThrow(() -> new IllegalArgumentException("Unknown block " + id));
		BlockState state = block.defaultBlockState();
		for (String property : properties.isEmpty() ? new String[0] : properties.split(",")) {
			String[] pair = property.split("=");
			// Only the facing and half properties are understood, and any other throws.
			// Minecraft's block state parser accepts every property the block defines.
			state = switch (pair[0]) {
				case "facing" -> block instanceof HopperBlock
						? state.setValue(HopperBlock.FACING, Direction.valueOf(pair[1].toUpperCase(Locale.ROOT)))
						: state.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.valueOf(pair[1].toUpperCase(Locale.ROOT)));
				case "half" -> state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.valueOf(pair[1].toUpperCase(Locale.ROOT)));
				default -> throw new IllegalArgumentException("Unknown property " + pair[0]);
			};
		}
		level.setBlockAndUpdate(pos, state);
		// A block entity is made only for hoppers, chests, barrels, ids containing sign, or specs
		// with data. Minecraft creates one for every block that has a block entity whenever that
		// block is placed.
		BlockEntity blockEntity = block == Blocks.HOPPER ? new HopperBlockEntity(pos, state)
				: block == Blocks.CHEST || block == Blocks.BARREL ? new ContainerBlockEntity(pos, state)
				: id.contains("sign") || !data.isEmpty() ? new BlockEntity(pos, state) : null;
		if (blockEntity != null) {
			for (String entry : data.isEmpty() ? new String[0] : data.split(",")) {
				String[] pair = entry.split(":", 2);
				blockEntity.getPersistentData().put(pair[0], pair[1].matches("-?\\d+") ? IntTag.valueOf(Integer.parseInt(pair[1])) : StringTag.valueOf(pair[1]));
			}
			level.setBlockEntity(blockEntity);
		}
	}

	static BlockPos pos(String[] args, int from) {
		return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
	}

	static String pos(BlockPos pos) {
		return pos.getX() + " " + pos.getY() + " " + pos.getZ();
	}

	// ---- stop ----

	public void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		minecraft.setScreen(null);
		// Only the stopping event is posted; NeoForge also posts ServerStoppedEvent once the
		// server has shut down.
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
		server.getPlayerList().getPlayers().forEach(this::savePlayer);
		for (ServerLevel level : server.getAllLevels()) {
			for (Map.Entry<String, SavedData> entry : level.getDataStorage().entries().entrySet()) {
				if (entry.getValue().isDirty()) {
					CompoundTag root = new CompoundTag();
					root.put("data", entry.getValue().save(new CompoundTag(), server.registryAccess()));
					// The DataVersion written is a fixed number, where Minecraft writes the data
					// version of the running game.
					root.putInt("DataVersion", 3955);
					write(server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).resolve("data").resolve(entry.getKey() + ".dat"), root);
					entry.getValue().setDirty(false);
					out.println("Saved " + entry.getKey());
				}
			}
		}
		// The server config is unloaded with its server, as NeoForge does.
		var serverConfig = container.getConfigs().get(ModConfig.Type.SERVER);
		if (serverConfig != null) {
			serverConfig.unload();
		}
		out.println("Stopped the server");
	}

	// ---- the network ----

	/** Encodes each payload with its registered codec, decodes it and calls the handler on the other side. */
	record Network(Game game) implements PacketDistributor.Channel {
		@Override
		public void sendToServer(CustomPacketPayload payload) {
			deliver(payload, PayloadRegistrar.Flow.TO_SERVER, game.actor);
		}

		@Override
		public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
			// Only the acting player has a client here; payloads to the others are dropped.
			if (player == game.actor && game.minecraft.player != null) {
				deliver(payload, PayloadRegistrar.Flow.TO_CLIENT, game.minecraft.player);
			}
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		private void deliver(CustomPacketPayload payload, PayloadRegistrar.Flow flow, Player receiver) {
			PayloadRegistrar.Registration registration = game.payloads.get(payload.type().id());
			if (registration == null || registration.flow() != flow) {
				throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + flow);
			}
			RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
			registration.codec().encode(buffer, payload);
			Object decoded = registration.codec().decode(buffer);
			// The handler runs at once, inside the send call, after encoding and decoding through
			// one buffer. Over a real connection the receiver handles the payload later, on its
			// own side.
			registration.handler().handle((CustomPacketPayload) decoded, () -> receiver);
		}
	}
}
