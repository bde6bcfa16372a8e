// Stand-in for Brigadier's CommandNode: a node of the command tree with children, requirement and action.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
	private final Map<String, CommandNode<S>> literals = new LinkedHashMap<>();
	private final Map<String, CommandNode<S>> arguments = new LinkedHashMap<>();
	private final Predicate<S> requirement;
	private Command<S> command;

	protected CommandNode(Command<S> command, Predicate<S> requirement) {
		this.command = command;
		this.requirement = requirement;
	}

	public abstract String getName();

	/** Reads this node's text at the reader's cursor and records it in the context, or throws. */
	public abstract void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException;

	public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
			throws CommandSyntaxException;

	public Command<S> getCommand() {
		return command;
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	/** Literal children first, then argument children, each in the order they were added. */
	public Collection<CommandNode<S>> getChildren() {
		List<CommandNode<S>> children = new ArrayList<>(literals.values());
		children.addAll(arguments.values());
		return children;
	}

	/** Adds a child; a child with the same name is merged into the existing one. */
	public void addChild(CommandNode<S> node) {
		Map<String, CommandNode<S>> map = node instanceof LiteralCommandNode ? literals : arguments;
		CommandNode<S> existing = map.get(node.getName());
		if (existing == null) {
			map.put(node.getName(), node);
			return;
		}
		if (node.command != null) {
			existing.command = node.command;
		}
		for (CommandNode<S> grandchild : node.getChildren()) {
			existing.addChild(grandchild);
		}
	}
}
