// Stand-in for Minecraft 1.21.1's ChunkPos (class_1923); not the game's code.
package net.minecraft;

public final class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    public class_1923(class_2338 pos) {
        this(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public static long method_8331(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public int method_8326() {
        return field_9181 << 4;
    }

    public int method_8327() {
        return method_8326() + 15;
    }

    public int method_8328() {
        return field_9180 << 4;
    }

    public int method_8329() {
        return method_8328() + 15;
    }
}
