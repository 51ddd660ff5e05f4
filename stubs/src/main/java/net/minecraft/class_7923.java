// Stand-in for Minecraft 1.21.1's Registries (class_7923): the static block registry; not the game's code.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_5321.ofRegistry(class_2960.of("block")));

    private class_7923() {
    }
}
