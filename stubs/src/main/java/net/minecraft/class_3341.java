// Stand-in for Minecraft 1.21.1's BlockBox (class_3341), inclusive bounds; not the game's code.
package net.minecraft;

public final class class_3341 {
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public int method_35415() {
        return minX;
    }

    public int method_35416() {
        return minY;
    }

    public int method_35417() {
        return minZ;
    }

    public int method_35418() {
        return maxX;
    }

    public int method_35419() {
        return maxY;
    }

    public int method_35420() {
        return maxZ;
    }

    public boolean method_14669(int minX, int minZ, int maxX, int maxZ) {
        return this.maxX >= minX && this.minX <= maxX && this.maxZ >= minZ && this.minZ <= maxZ;
    }

    public boolean method_14662(class_2338 pos) {
        return pos.method_10263() >= minX && pos.method_10263() <= maxX
                && pos.method_10264() >= minY && pos.method_10264() <= maxY
                && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }

    public class_3341 offset(int x, int y, int z) {
        return new class_3341(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    // The box around all of them (BlockBox.encompass)
    public static class_3341 encompass(Iterable<class_3341> boxes) {
        class_3341 out = null;
        for (class_3341 box : boxes) {
            out = out == null ? box : new class_3341(Math.min(out.minX, box.minX), Math.min(out.minY, box.minY), Math.min(out.minZ, box.minZ),
                    Math.max(out.maxX, box.maxX), Math.max(out.maxY, box.maxY), Math.max(out.maxZ, box.maxZ));
        }
        // With no boxes this gives a one-block box at the origin, where the game's encompass
        // returns an empty Optional.
        return out == null ? new class_3341(0, 0, 0, 0, 0, 0) : out;
    }
}
