// Stand-in for Minecraft 1.21.1's ServerChunkManager (class_3215); not the game's code.
package net.minecraft;

public final class class_3215 {
    private final class_3218 world;
    private final class_2794 chunkGenerator = new class_2794();
    private final Object noiseConfig = new Object();

    class_3215(class_3218 world) {
        this.world = world;
    }

    public class_2794 method_12129() {
        return chunkGenerator;
    }

    /**
     * A plain Object, where ServerChunkManager returns the world's NoiseConfig.
     */
    public Object method_41248() {
        return noiseConfig;
    }

    public boolean method_12123(int chunkX, int chunkZ) {
        return world.method_37116(class_1923.method_8331(chunkX, chunkZ));
    }

    public class_2818 method_21730(int chunkX, int chunkZ) {
        return method_12123(chunkX, chunkZ) ? world.method_8497(chunkX, chunkZ) : null;
    }
}
