// Stand-in for Minecraft's GameProfileArgument: a player name resolved to the profiles the server knows.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
	private static final SimpleCommandExceptionType UNKNOWN_PLAYER =
			new SimpleCommandExceptionType(new LiteralMessage("That player does not exist"));

	public static GameProfileArgument gameProfile() {
		return new GameProfileArgument();
	}

	public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
			throws CommandSyntaxException {
		return context.getArgument(name, Result.class).getNames(context.getSource());
	}

	@Override
	public Result parse(StringReader reader) throws CommandSyntaxException {
		// Reads a plain name only; Minecraft's parser also takes entity selectors such as @a, and
		// its suggestions list selectors too.
		String name = reader.readUnquotedString();
		return source -> List.of(source.getServer().getProfileCache().get(name).orElseThrow(UNKNOWN_PLAYER::create));
	}

	@Override
	public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		if (context.getSource() instanceof CommandSourceStack source) {
			return SharedSuggestionProvider.suggest(source.getServer().getPlayerList().getPlayers().stream()
					.map(player -> player.getGameProfile().getName()), builder);
		}
		return Suggestions.empty();
	}

	@FunctionalInterface
	public interface Result {
		Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
	}
}
