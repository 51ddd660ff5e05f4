// Stand-in for Minecraft 1.21.1's WorldChunk (class_2818): its blocks, block entities and structure starts; not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_2818 {
    final Map<class_2338, class_2680> states = new HashMap<>();
    final List<class_3449> structureStarts = new ArrayList<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final class_1923 pos;
    boolean loaded = true;

    class_2818(class_1923 pos) {
        this.pos = pos;
    }

    public class_1923 method_12004() {
        return pos;
    }

    public Map<class_2338, class_2586> method_12214() {
        return blockEntities;
    }

    public void setStructureStart(class_3449 start) {
        // Appends, so starts of one structure pile up, whereas the game's chunk keeps one start
        // per structure.
        structureStarts.add(start);
    }

    public void setLoadedToWorld(boolean loaded) {
        this.loaded = loaded;
    }
}
