// Stand-in for Minecraft 1.21.1's Direction (class_2350), the horizontal ones; not the game's code.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

/**
 * Holds only the four horizontal directions, in clockwise order; Minecraft's Direction also has
 * DOWN and UP, and orders its values differently.
 */
public enum class_2350 {
    NORTH(0, -1),
    EAST(1, 0),
    SOUTH(0, 1),
    WEST(-1, 0);

    final int offsetX;
    final int offsetZ;

    class_2350(int offsetX, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
    }

    // rotateYClockwise
    public class_2350 method_10170() {
        return values()[(ordinal() + 1) % 4];
    }

    // rotateYCounterclockwise
    public class_2350 method_10160() {
        return values()[(ordinal() + 3) % 4];
    }

    // Direction.Type
    public enum class_2353 implements Iterable<class_2350> {
        field_11062;

        @Override
        public Iterator<class_2350> iterator() {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}
