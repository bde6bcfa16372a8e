// Stand-in for Brigadier's IntegerArgumentType: a whole-number argument with bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

/**
 * Brigadier's class defines equals and hashCode by minimum and maximum, but this stub keeps Object
 * identity, so two instances with the same bounds are not equal.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
	private final int minimum;
	private final int maximum;
	private final DynamicCommandExceptionType tooSmall;
	private final DynamicCommandExceptionType tooBig;

	private IntegerArgumentType(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
		this.tooSmall = new DynamicCommandExceptionType(found -> new LiteralMessage("Integer must not be less than " + minimum + ", found " + found));
		this.tooBig = new DynamicCommandExceptionType(found -> new LiteralMessage("Integer must not be more than " + maximum + ", found " + found));
	}

	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		int value = reader.readInt();
		if (value < minimum || value > maximum) {
			reader.setCursor(start);
			throw (value < minimum ? tooSmall : tooBig).createWithContext(reader, value);
		}
		return value;
	}
}
