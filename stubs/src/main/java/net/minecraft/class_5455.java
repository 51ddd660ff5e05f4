// Stand-in for Minecraft 1.21.1's DynamicRegistryManager (class_5455): a server's registries; not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5455 implements class_7225.class_7874 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public class_5455(class_2378<?>... registries) {
        for (class_2378<?> registry : registries) {
            this.registries.put(registry.getKey(), registry);
        }
    }

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (class_2378<E>) registry;
    }
}
