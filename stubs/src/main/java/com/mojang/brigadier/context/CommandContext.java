// Stand-in for Brigadier's CommandContext: the source and parsed arguments handed to a command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final Map<String, ParsedArgument<S, ?>> arguments;
	private final Command<S> command;

	public CommandContext(S source, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command) {
		this.source = source;
		this.arguments = arguments;
		this.command = command;
	}

	public S getSource() {
		return source;
	}

	/** The value parsed for the named argument; clazz may be a primitive class such as int.class. */
	@SuppressWarnings("unchecked")
	public <V> V getArgument(String name, Class<V> clazz) {
		ParsedArgument<S, ?> argument = arguments.get(name);
		if (argument == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		Object result = argument.getResult();
		if (!MethodType.methodType(clazz).wrap().returnType().isInstance(result)) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
					+ ", not " + clazz.getSimpleName());
		}
		return (V) result;
	}

	public Command<S> getCommand() {
		return command;
	}
}
