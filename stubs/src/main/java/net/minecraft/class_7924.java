// Stand-in for Minecraft 1.21.1's RegistryKeys (class_7924); not the game's code.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_3195>> field_41246 = class_5321.ofRegistry(class_2960.of("worldgen/structure"));

    private class_7924() {
    }
}
