// Stand-in for Minecraft 1.21.1's MinecraftServer: its players and registries; the host fires its events. Not the game's code.
package net.minecraft.server;

import net.minecraft.class_3324;
import net.minecraft.class_5455;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final class_5455 registryManager;

    public MinecraftServer(class_5455 registryManager) {
        this.registryManager = registryManager;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_5455 method_30611() {
        return registryManager;
    }
}
