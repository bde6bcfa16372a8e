// Stand-in for Minecraft's SharedSuggestionProvider: offers the candidates that match what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
	static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemainingLowerCase();
		// Only a prefix match here; Minecraft also matches after separators such as underscores.
		candidates.filter(candidate -> candidate.toLowerCase(Locale.ROOT).startsWith(typed)).forEach(builder::suggest);
		return builder.buildFuture();
	}

	static CompletableFuture<Suggestions> suggest(String[] candidates, SuggestionsBuilder builder) {
		return suggest(Arrays.stream(candidates), builder);
	}
}
