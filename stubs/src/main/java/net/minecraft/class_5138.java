// Stand-in for Minecraft 1.21.1's StructureAccessor (class_5138): finds the structure starts of a world; not the game's code.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class class_5138 {
    private final class_3218 world;

    class_5138(class_3218 world) {
        this.world = world;
    }

    public class_3449 method_41413(class_2338 pos, Predicate<class_6880<class_3195>> predicate) {
        class_2378<class_3195> structures = world.method_30349().method_30530(class_7924.field_41246);
        return starts()
                .filter(start -> predicate.test(structures.getEntry(start.method_16656())))
                .filter(start -> start.method_14963().stream().anyMatch(piece -> piece.method_14935().method_14662(pos)))
                .findFirst()
                .orElse(class_3449.DEFAULT);
    }

    public List<class_3449> method_41035(class_1923 chunkPos, Predicate<class_3195> predicate) {
        return starts()
                .filter(start -> predicate.test(start.method_16656()))
                .filter(start -> start.method_14969().method_14669(chunkPos.method_8326(), chunkPos.method_8328(), chunkPos.method_8327(), chunkPos.method_8329()))
                .toList();
    }

    /**
     * Scans the starts held by every chunk in the world, while StructureAccessor follows the
     * structure references of the chunk it is asked about.
     */
    private Stream<class_3449> starts() {
        return world.chunks.values().stream().flatMap(chunk -> chunk.structureStarts.stream());
    }
}
