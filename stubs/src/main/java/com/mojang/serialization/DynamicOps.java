// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized form (NBT here).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * Unlike DataFixerUpper, map keys are Strings and createList returns a DataResult.
 */
public interface DynamicOps<T> {
	T createString(String value);

	DataResult<String> getStringValue(T input);

	T createInt(int value);

	T createBoolean(boolean value);

	DataResult<Number> getNumberValue(T input);

	default DataResult<Boolean> getBooleanValue(T input) {
		return getNumberValue(input).map(number -> number.byteValue() != 0);
	}

	T createIntArray(int[] values);

	DataResult<int[]> getIntArray(T input);

	DataResult<T> createList(List<T> elements);

	DataResult<List<T>> getList(T input);

	T createMap(Map<String, T> entries);

	DataResult<Map<String, T>> getMap(T input);
}
