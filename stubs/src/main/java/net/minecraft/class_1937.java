// Stand-in for Minecraft 1.21.1's World (class_1937): chunks of block states and block entities; not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_5321.ofRegistry(class_2960.of("dimension")), class_2960.of("overworld"));

    final Map<Long, class_2818> chunks = new HashMap<>();
    private final MinecraftServer server;
    private final class_5321<class_1937> registryKey;
    private final boolean isClient;
    private final long seed;

    protected class_1937(MinecraftServer server, class_5321<class_1937> registryKey, boolean isClient, long seed) {
        this.server = server;
        this.registryKey = registryKey;
        this.isClient = isClient;
        this.seed = seed;
    }

    public boolean method_8608() {
        return isClient;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5455 method_30349() {
        return server.method_30611();
    }

    public long method_8412() {
        return seed;
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        // Creates an empty chunk on first access, where the game loads or generates it.
        return chunks.computeIfAbsent(class_1923.method_8331(chunkX, chunkZ), key -> new class_2818(new class_1923(chunkX, chunkZ)));
    }

    private class_2818 chunkAt(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public class_2680 method_8320(class_2338 pos) {
        return chunkAt(pos).states.getOrDefault(pos, class_2246.AIR.getDefaultState());
    }

    public class_2586 method_8321(class_2338 pos) {
        return chunkAt(pos).method_12214().get(pos);
    }

    /**
     * Only stores the state, with no flags, neighbour updates or block entity changes, unlike the
     * game's setBlockState.
     */
    public void setBlockState(class_2338 pos, class_2680 state) {
        chunkAt(pos).states.put(pos, state);
    }

    public void addBlockEntity(class_2586 blockEntity) {
        chunkAt(blockEntity.method_11016()).method_12214().put(blockEntity.method_11016(), blockEntity);
    }
}
