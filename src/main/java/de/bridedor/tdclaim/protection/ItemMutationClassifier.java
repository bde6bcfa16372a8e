/*
 * Uses reflection to decide whether an Item subclass replaces either of two Item hooks, and caches
 * both answers per class in a ClassValue, so the reflection runs once per class. Both answers are
 * computed together on the first query for a class.
 */
package de.bridedor.tdclaim.protection;

import java.lang.reflect.Method;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Detects whether an item class overrides the {@code onItemUseFirst} or {@code useOn} hooks of
 * {@link Item}. The results are cached per class.
 */
final class ItemMutationClassifier {
    private static final ClassValue<MutationHooks> HOOKS = new ClassValue<>() {
        @Override
        protected MutationHooks computeValue(Class<?> itemClass) {
            return new MutationHooks(
                    overrides(itemClass, "onItemUseFirst", ItemStack.class, UseOnContext.class),
                    overrides(itemClass, "useOn", UseOnContext.class)
            );
        }
    };

    private ItemMutationClassifier() {
    }

    static boolean overridesBeforeBlock(Class<? extends Item> itemClass) {
        return HOOKS.get(itemClass).beforeBlock();
    }

    static boolean overridesAfterBlock(Class<? extends Item> itemClass) {
        return HOOKS.get(itemClass).afterBlock();
    }

    private static boolean overrides(Class<?> itemClass, String methodName, Class<?>... parameters) {
        try {
            Method baseline = Item.class.getMethod(methodName, parameters);
            Method effective = itemClass.getMethod(methodName, parameters);
            // getMethod resolves the most-derived public declaration, so a declaring class other
            // than Item's means a subclass overrides the hook; for Item itself both sides match
            // and the result is false.
            return effective.getDeclaringClass() != baseline.getDeclaringClass();
        } catch (ReflectiveOperationException | SecurityException ignored) {
            // When reflection fails, treat the hook as overridden.
            return true;
        }
    }

    private record MutationHooks(boolean beforeBlock, boolean afterBlock) {
    }
}
