/*
 * Every 20 server ticks, shows particles above nearby loot containers that a player has not yet
 * touched. For each player it walks the loaded chunks covering an 18-block square around them,
 * keeps block entities within 18 blocks, and checks that each is a supported container in a
 * managed structure area. The stored template, or for a container not yet captured its current
 * contents, is passed to isPlayerUntouched before two particle bursts are sent.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2586;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

final class UnclaimedLootParticleTicker {
    private static final int PERIOD_TICKS = 20;
    private static final int RADIUS_BLOCKS = 18;
    private static final int RADIUS_SQUARED = RADIUS_BLOCKS * RADIUS_BLOCKS;
    private static final class_2390 ORANGE = new class_2390(new Vector3f(1.0F, 0.64F, 0.05F), 0.58F);
    private static final class_2390 YELLOW = new class_2390(new Vector3f(1.0F, 0.98F, 0.18F), 0.56F);

    /**
     * Counter shared across all players and worlds; only every PERIOD_TICKS-th call does work.
     */
    private static int ticks;

    private UnclaimedLootParticleTicker() {
    }

    static void tick(MinecraftServer server) {
        ticks++;
        if (ticks % PERIOD_TICKS != 0) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            scanForPlayer(player);
        }
    }

    private static void scanForPlayer(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 playerPos = player.method_24515();
        // Example: a player at x = 5 scans chunk x from (5 - 18) >> 4 = -1 to (5 + 18) >> 4 = 1,
        // three columns.
        int minChunkX = blockToChunk(playerPos.method_10263() - RADIUS_BLOCKS);
        int maxChunkX = blockToChunk(playerPos.method_10263() + RADIUS_BLOCKS);
        int minChunkZ = blockToChunk(playerPos.method_10260() - RADIUS_BLOCKS);
        int maxChunkZ = blockToChunk(playerPos.method_10260() + RADIUS_BLOCKS);

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                scanLoadedChunk(player, world, playerPos, chunkX, chunkZ);
            }
        }
    }

    private static void scanLoadedChunk(class_3222 player, class_3218 world, class_2338 playerPos, int chunkX, int chunkZ) {
        if (!world.method_37116(class_1923.method_8331(chunkX, chunkZ))) {
            return;
        }

        class_2818 chunk = world.method_8497(chunkX, chunkZ);
        for (Map.Entry<class_2338, class_2586> entry : chunk.method_12214().entrySet()) {
            class_2338 pos = entry.getKey();
            // The chunk range is a square, so this squared-distance test against 324 trims it to
            // the radius.
            if (pos.method_10262(playerPos) <= RADIUS_SQUARED) {
                maybeSpawn(player, world, pos, entry.getValue());
            }
        }
    }

    private static void maybeSpawn(class_3222 player, class_3218 world, class_2338 pos, class_2586 blockEntity) {
        class_2960 blockId = class_7923.field_41175.method_10221(blockEntity.method_11010().method_26204());
        if (!LootrCompatMod.isSupportedContainer(blockId) || !LootrCompatMod.isManagedStructureArea(world, pos)) {
            return;
        }

        String containerKey = LootrCompatMod.containerKey(world, pos, blockId);
        List<class_1799> template = LootrCompatMod.stateStorage().getTemplate(containerKey);
        // A container not yet captured still gets particles if it currently holds items; an empty
        // or unreadable one gets none.
        if (template == null) {
            ContainerInventoryExtractor.CapturedInventory inventory = ContainerInventoryExtractor.extract(blockEntity);
            if (inventory == null || inventory.isEmpty()) {
                return;
            }

            template = inventory.copyStacks();
        }

        if (!LootrCompatMod.stateStorage().isPlayerUntouched(containerKey, player.method_5667(), template)) {
            return;
        }

        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 1.15;
        double z = pos.method_10260() + 0.5;

        // Two bursts over the block centre: 2 orange particles, then 3 yellow ones 0.08 higher.
        world.method_14166(player, ORANGE, false, x, y, z, 2, 0.20, 0.09, 0.20, 0.012);
        world.method_14166(player, YELLOW, false, x, y + 0.08, z, 3, 0.16, 0.07, 0.16, 0.010);
    }

    /**
     * The arithmetic shift rounds down, so -13 gives -1 where division by 16 would give 0.
     */
    private static int blockToChunk(int blockCoordinate) {
        return blockCoordinate >> 4;
    }
}
