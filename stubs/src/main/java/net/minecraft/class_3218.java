// Stand-in for Minecraft 1.21.1's ServerWorld (class_3218); not the game's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final class_3215 chunkManager = new class_3215(this);
    private final class_5138 structureAccessor = new class_5138(this);
    private final Object structureTemplateManager = new Object();

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey, long seed) {
        super(server, registryKey, false, seed);
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_5138 method_27056() {
        return structureAccessor;
    }

    public Object method_14183() {
        return structureTemplateManager;
    }

    public boolean method_37116(long chunkPos) {
        class_2818 chunk = chunks.get(chunkPos);
        return chunk != null && chunk.loaded;
    }

    // Sends the particles to that one player
    public boolean method_14166(class_3222 viewer, class_2390 particle, boolean force, double x, double y, double z,
            int count, double deltaX, double deltaY, double deltaZ, double speed) {
        // Always records the particle and returns true, where the game sends nothing to a player
        // in another world or out of range.
        viewer.receivedParticles.add(particle);
        return true;
    }
}
