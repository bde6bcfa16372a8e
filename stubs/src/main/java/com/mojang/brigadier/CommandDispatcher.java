// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses, executes and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
	private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
	private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
			new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public RootCommandNode<S> getRoot() {
		return root;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	/**
	 * Runs the command of a fully parsed line. A line that did not parse to its end throws the
	 * single error found there, or a general one; a line ending on a node without a command throws
	 * "Unknown or incomplete command". Exceptions from the command itself propagate.
	 */
	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		StringReader reader = parse.getReader();
		if (reader.canRead()) {
			if (parse.getExceptions().size() == 1) {
				throw parse.getExceptions().values().iterator().next();
			}
			throw (parse.getContext().getRange().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
		}
		CommandContext<S> context = parse.getContext().build();
		if (context.getCommand() == null) {
			throw UNKNOWN_COMMAND.createWithContext(reader);
		}
		return context.getCommand().run(context);
	}

	public ParseResults<S> parse(String command, S source) {
		return parse(new StringReader(command), source);
	}

	public ParseResults<S> parse(StringReader command, S source) {
		return parseNodes(root, command, new CommandContextBuilder<>(source, root, command.getCursor()));
	}

	/**
	 * Tries each usable child of node (literals first) at the cursor and recurses past the single
	 * space after it. The first branch reaching the end of input wins; otherwise the branch that got
	 * furthest; if no child matched, the result stops here holding each argument child's error
	 * (a word matching no literal is not an error of its own).
	 */
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		ParseResults<S> best = null;
		for (CommandNode<S> child : node.getChildren()) {
			if (!child.canUse(contextSoFar.getSource())) {
				continue;
			}
			CommandContextBuilder<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(original);
			try {
				child.parse(reader, context);
				if (reader.canRead() && reader.peek() != ' ') {
					throw EXPECTED_SEPARATOR.createWithContext(reader);
				}
			} catch (CommandSyntaxException exception) {
				if (!(child instanceof LiteralCommandNode)) {
					errors.put(child, exception);
				}
				continue;
			}
			context.withCommand(child.getCommand());
			ParseResults<S> result;
			if (reader.canRead(2)) {
				reader.skip();
				result = parseNodes(child, reader, context);
			} else {
				result = new ParseResults<>(context, reader, Map.of());
			}
			if (!result.getReader().canRead()) {
				return result;
			}
			if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) {
				best = result;
			}
		}
		return best != null ? best : new ParseResults<>(contextSoFar, new StringReader(original), errors);
	}

	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
	}

	/**
	 * Completes the word the cursor is in: the parent is the last parsed node ending before the
	 * cursor, and each of its usable children offers suggestions for the text from there to the
	 * cursor. Runtime exceptions from suggestion providers propagate; syntax errors give nothing.
	 */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
		CommandContextBuilder<S> context = parse.getContext();
		CommandNode<S> parent = context.getRootNode();
		int start = context.getRange().getStart();
		for (ParsedCommandNode<S> parsed : context.getNodes()) {
			if (parsed.getRange().getEnd() >= cursor) {
				break;
			}
			parent = parsed.getNode();
			start = parsed.getRange().getEnd() + 1;
		}
		start = Math.min(start, cursor);
		String truncated = parse.getReader().getString().substring(0, cursor);
		CommandContext<S> built = context.build();
		List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
		for (CommandNode<S> child : parent.getChildren()) {
			if (!child.canUse(context.getSource())) {
				continue;
			}
			try {
				futures.add(child.listSuggestions(built, new SuggestionsBuilder(truncated, start)));
			} catch (CommandSyntaxException ignored) {
				futures.add(Suggestions.empty());
			}
		}
		return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(done -> {
			List<Suggestions> all = new ArrayList<>();
			for (CompletableFuture<Suggestions> future : futures) {
				all.add(future.join());
			}
			return Suggestions.merge(truncated, all);
		});
	}
}
