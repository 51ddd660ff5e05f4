// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222): keeps the particles sent to it; not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3222 extends class_1657 {
    public final List<class_2390> receivedParticles = new ArrayList<>();
    private final class_3218 world;

    public class_3222(class_3218 world, UUID uuid, class_2338 blockPos) {
        super(uuid, blockPos);
        this.world = world;
    }

    public class_3218 method_51469() {
        return world;
    }
}
