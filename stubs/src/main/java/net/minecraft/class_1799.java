// Stand-in for Minecraft 1.21.1's ItemStack (class_1799): an item id and a count, encoded to NBT; not the game's code.
package net.minecraft;

import java.util.Objects;
import java.util.Optional;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_2960.of("air"), 0);

    private final class_2960 item;
    private final int count;

    public class_1799(class_2960 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return count <= 0 || item.equals(field_8037.item);
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    /**
     * Compares only item and count, since stacks here carry no data components.
     */
    public static boolean method_7973(class_1799 left, class_1799 right) {
        return left.method_7960() ? right.method_7960() : left.item.equals(right.item) && left.count == right.count;
    }

    public class_2520 method_57358(class_7225.class_7874 registries) {
        Objects.requireNonNull(registries, "registries");
        if (method_7960()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", item.toString());
        nbt.method_10569("count", count);
        return nbt;
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        Objects.requireNonNull(registries, "registries");
        if (!(nbt instanceof class_2487 compound)) {
            return Optional.empty();
        }
        // Any well-formed id gives a stack here, because the id is never looked up among
        // registered items.
        class_2960 item = class_2960.method_12829(compound.method_10558("id"));
        int count = compound.method_10550("count");
        return item == null || count <= 0 ? Optional.empty() : Optional.of(new class_1799(item, count));
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item;
    }
}
