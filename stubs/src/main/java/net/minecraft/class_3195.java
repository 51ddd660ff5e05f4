// Stand-in for Minecraft 1.21.1's Structure (class_3195): pieces laid out from the chunk it starts in; not the game's code.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public class class_3195 {
    private final List<class_3341> pieces;

    // Each piece's box is given relative to the start of the chunk the structure is generated at
    public class_3195(class_3341... pieces) {
        this.pieces = List.of(pieces);
    }

    public class_3449 method_41614(class_5455 registryManager, class_2794 chunkGenerator, Object biomeSource, Object noiseConfig,
            Object structureTemplateManager, long seed, class_1923 chunkPos, int references, class_1937 world,
            Predicate<class_6880<?>> validBiomes) {
        return new class_3449(this, pieces.stream()
                .map(box -> new class_3443(box.offset(chunkPos.method_8326(), 0, chunkPos.method_8328())))
                .toList());
    }
}
