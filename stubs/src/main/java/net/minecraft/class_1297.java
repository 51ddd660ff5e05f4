// Stand-in for Minecraft 1.21.1's Entity (class_1297); not the game's code.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final UUID uuid;
    private final class_2338 blockPos;

    protected class_1297(UUID uuid, class_2338 blockPos) {
        this.uuid = uuid;
        this.blockPos = blockPos;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return blockPos;
    }
}
