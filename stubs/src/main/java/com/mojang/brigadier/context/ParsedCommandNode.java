// Stand-in for Brigadier's ParsedCommandNode: a matched node and the text it covered.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, StringRange range) {
	public CommandNode<S> getNode() {
		return node;
	}

	public StringRange getRange() {
		return range;
	}
}
