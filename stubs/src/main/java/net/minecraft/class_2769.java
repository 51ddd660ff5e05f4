// Stand-in for Minecraft 1.21.1's Property (class_2769) of a block state; not the game's code.
package net.minecraft;

public final class class_2769<T extends Comparable<T>> {
    private final String name;

    public class_2769(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
