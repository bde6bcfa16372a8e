// Stand-in for Minecraft's Holder: a registered value with its key and tags.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
	T value();

	record Reference<T>(ResourceKey<T> key, T value, Set<TagKey<T>> tagSet) implements Holder<T> {
		public Stream<TagKey<T>> tags() {
			return tagSet.stream();
		}
	}
}
