// Stand-in for Brigadier's LiteralCommandNode: a fixed keyword in the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
	private static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(literal -> new LiteralMessage("Expected literal " + literal));

	private final String literal;

	/**
	 * Unlike Brigadier, takes no redirect, modifier or fork arguments.
	 */
	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.literal = literal;
	}

	@Override
	public String getName() {
		return literal;
	}

	/** Matches the literal exactly, followed by the end of input or a space. */
	@Override
	public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
		int start = reader.getCursor();
		int end = start + literal.length();
		String input = reader.getString();
		if (input.startsWith(literal, start) && (end == input.length() || input.charAt(end) == ' ')) {
			reader.setCursor(end);
			context.withNode(this, StringRange.between(start, end));
			return;
		}
		// Thrown with this class's own exception type, not Brigadier's built-in literalIncorrect
		// type, though the message text matches.
		throw LITERAL_INCORRECT.createWithContext(reader, literal);
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		if (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
			return builder.suggest(literal).buildFuture();
		}
		return Suggestions.empty();
	}
}
