// Stand-in for FTB Chunks' ClaimedChunkManager: who claimed which chunk; not FTB's code.
package dev.ftb.mods.ftbchunks.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_2338;

public final class ClaimedChunkManager {
    private final Map<Long, UUID> owners = new HashMap<>();

    public void claim(class_1923 chunk, UUID owner) {
        owners.put(class_1923.method_8331(chunk.field_9181, chunk.field_9180), owner);
    }

    // Interaction is prevented in a chunk that another player claimed
    public boolean shouldPreventInteraction(class_1297 actor, class_1268 hand, class_2338 pos, Protection protection, class_1297 entity) {
        UUID owner = owners.get(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4));
        return owner != null && !owner.equals(actor.method_5667());
    }
}
