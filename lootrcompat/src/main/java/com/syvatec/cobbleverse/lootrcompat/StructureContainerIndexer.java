/*
 * Finds block entities inside pieces of known structures and passes each one to
 * LootrCompatMod.captureStructureContainer. Callers queue chunks with queueChunk into a shared set
 * that keeps insertion order, and tick takes at most two per call. tick skips any chunk whose
 * world has a different server or fails the method_12123 check. Both queueing and scanning check a
 * migrated flag in the state storage, and the flag is set only after a chunk's overlapping pieces
 * were scanned. scanPlacedStructure is a separate entry that scans every chunk a structure start
 * spans and leaves the flag untouched.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

final class StructureContainerIndexer {
    /**
     * Limits work per tick call; chunks left over stay queued for later calls.
     */
    private static final int CHUNKS_PER_TICK = 2;
    /**
     * Guarded by the class lock; the LinkedHashSet keeps FIFO order and ignores an entry equal to
     * one already queued.
     */
    private static final Set<PendingChunk> PENDING_CHUNKS = new LinkedHashSet<>();

    private StructureContainerIndexer() {
    }

    static synchronized void queueChunk(class_3218 world, class_2818 chunk) {
        class_2960 worldId = world.method_27983().method_29177();
        // Chunks already marked migrated are never queued.
        if (!LootrCompatMod.stateStorage().isStructureChunkMigrated(worldId, chunk.method_12004())) {
            PENDING_CHUNKS.add(new PendingChunk(world, chunk));
        }
    }

    static void tick(MinecraftServer server) {
        for (int scanned = 0; scanned < CHUNKS_PER_TICK; scanned++) {
            PendingChunk pending = pollChunk();
            if (pending == null) {
                return;
            }
            class_3218 world = pending.world();
            class_2818 chunk = pending.chunk();
            class_1923 chunkPos = chunk.method_12004();
            // A stale entry is dropped without scanning or marking, and it still counts toward the
            // two per call.
            if (world.method_8503() != server || !world.method_14178().method_12123(chunkPos.field_9181, chunkPos.field_9180)) {
                continue;
            }
            scanLoadedChunk(world, chunk);
        }
    }

    static synchronized void clearQueue() {
        PENDING_CHUNKS.clear();
    }

    /**
     * Removes and returns the oldest entry, or null when empty; taking the lock here lets tick run
     * unsynchronized while queueChunk adds.
     */
    private static synchronized PendingChunk pollChunk() {
        Iterator<PendingChunk> iterator = PENDING_CHUNKS.iterator();
        if (!iterator.hasNext()) {
            return null;
        }
        PendingChunk pending = iterator.next();
        iterator.remove();
        return pending;
    }

    private static void scanLoadedChunk(class_3218 world, class_2818 chunk) {
        class_2960 worldId = world.method_27983().method_29177();
        class_1923 chunkPos = chunk.method_12004();
        LootStateStorage storage = LootrCompatMod.stateStorage();
        // Checked again because the flag may have been set after the chunk was queued.
        if (storage.isStructureChunkMigrated(worldId, chunkPos)) {
            return;
        }

        class_2378<class_3195> registry = world.method_30349().method_30530(class_7924.field_41246);
        // A start whose structure has no registry key counts as unknown through orElse(false).
        List<class_3449> starts = world.method_27056().method_41035(chunkPos, structure ->
                registry.method_29113(structure)
                        .map(key -> LootrCompatMod.isKnownStructureId(key.method_29177()))
                        .orElse(false));
        // Returning before marking leaves the chunk unmigrated, so a later queueChunk queues it
        // again.
        if (starts.isEmpty()) {
            return;
        }

        // Only structure pieces overlapping this chunk are relevant
        List<class_3341> pieces = starts.stream()
                .flatMap(start -> start.method_14963().stream())
                .map(class_3443::method_14935)
                .filter(box -> box.method_14669(chunkPos.method_8326(), chunkPos.method_8328(), chunkPos.method_8327(), chunkPos.method_8329()))
                .toList();
        if (pieces.isEmpty()) {
            return;
        }

        scanBlockEntities(world, chunk, pieces);

        storage.markStructureChunkMigrated(worldId, chunkPos);
    }

    static void scanPlacedStructure(class_3218 world, class_3449 start) {
        if (!start.method_16657()) {
            return;
        }
        List<class_3341> pieces = start.method_14963().stream()
                .map(class_3443::method_14935)
                .toList();
        class_3341 bounds = start.method_14969();
        // The shift floors block coordinates to chunk coordinates, negatives included: x from -1
        // to 17 gives chunks -1 to 1.
        int minChunkX = bounds.method_35415() >> 4;
        int maxChunkX = bounds.method_35418() >> 4;
        int minChunkZ = bounds.method_35417() >> 4;
        int maxChunkZ = bounds.method_35420() >> 4;
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (!world.method_14178().method_12123(chunkX, chunkZ)) {
                    continue;
                }
                // Every piece of the start is passed, not only those touching this chunk;
                // scanBlockEntities tests each position against all of them.
                scanBlockEntities(world, world.method_14178().method_21730(chunkX, chunkZ), pieces);
            }
        }
    }

    private static void scanBlockEntities(class_3218 world, class_2818 chunk, List<class_3341> pieces) {
        // Loops over a copy, so the loop does not depend on the chunk's map staying unchanged
        // while containers are captured.
        List<class_2586> blockEntities = new ArrayList<>(chunk.method_12214().values());
        for (class_2586 blockEntity : blockEntities) {
            if (pieces.stream().anyMatch(piece -> piece.method_14662(blockEntity.method_11016()))) {
                LootrCompatMod.captureStructureContainer(world, blockEntity);
            }
        }
    }

    /**
     * Keeps the world with its chunk so tick can check which server the world belongs to at scan
     * time.
     */
    private record PendingChunk(class_3218 world, class_2818 chunk) {
    }
}
