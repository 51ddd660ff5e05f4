package com.syvatec.cobbleverse.lootrcompat;

import net.minecraft.class_1923;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3449;

public final class PlacedStructureTracker {
    private PlacedStructureTracker() {
    }

    public static void mark(class_3218 world, class_2168 source, class_2960 structureId, class_3195 structure, class_2338 origin) {
        if (!LootrCompatMod.isKnownStructureId(structureId)) {
            return;
        }
        class_2794 chunkGenerator = world.method_14178().method_12129();
        class_3449 start = structure.method_41614(
                source.method_30497(),
                chunkGenerator,
                chunkGenerator.method_12098(),
                world.method_14178().method_41248(),
                world.method_14183(),
                world.method_8412(),
                new class_1923(origin),
                0,
                world,
                biome -> true
        );
        if (start.method_16657()) {
            StructureContainerIndexer.scanPlacedStructure(world, start);
        }
    }
}
