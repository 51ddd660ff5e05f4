// Stand-in for Minecraft 1.21.1's Registry (class_2378): maps ids to values and back; not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class class_2378<T> {
    private final class_5321<class_2378<T>> key;
    private final Map<class_2960, T> values = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_2378(class_5321<class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(class_2378<V> registry, class_2960 id, T value) {
        // A repeated id or value overwrites the earlier mapping, where the game's registry rejects
        // duplicates.
        registry.values.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public class_5321<class_2378<T>> getKey() {
        return key;
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public Optional<class_5321<T>> method_29113(T value) {
        return Optional.ofNullable(ids.get(value)).map(id -> class_5321.method_29179(key, id));
    }

    public Optional<class_6880<T>> method_40264(class_5321<T> valueKey) {
        return Optional.ofNullable(values.get(valueKey.method_29177())).map(value -> new class_6880<>(Optional.of(valueKey), value));
    }

    public class_6880<T> getEntry(T value) {
        return new class_6880<>(method_29113(value), value);
    }
}
