// Stand-in for Minecraft 1.21.1's Blocks (class_2246): the vanilla blocks a test world needs; not the game's code.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = register("air", new class_2248());
    public static final class_2248 CHEST = register("chest", new class_2281());

    private class_2246() {
    }

    public static class_2248 register(String id, class_2248 block) {
        return class_2378.register(class_7923.field_41175, class_2960.of(id), block);
    }
}
