// Stand-in for Minecraft 1.21.1's ChunkGenerator (class_2794); its biome source is only handed along; not the game's code.
package net.minecraft;

public final class class_2794 {
    private final Object biomeSource = new Object();

    public Object method_12098() {
        return biomeSource;
    }
}
