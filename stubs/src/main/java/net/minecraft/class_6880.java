// Stand-in for Minecraft 1.21.1's RegistryEntry (class_6880): a value and its key, if registered; not the game's code.
package net.minecraft;

import java.util.Optional;

public final class class_6880<T> {
    private final Optional<class_5321<T>> key;
    private final T value;

    class_6880(Optional<class_5321<T>> key, T value) {
        this.key = key;
        this.value = value;
    }

    public Optional<class_5321<T>> method_40230() {
        return key;
    }

    public T comp_349() {
        return value;
    }
}
