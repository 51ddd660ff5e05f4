// Stand-in for Minecraft 1.21.1's ServerCommandSource (class_2168): who runs a command, where; not the game's code.
package net.minecraft;

public final class class_2168 {
    private final class_3218 world;
    private final class_243 position;

    public class_2168(class_3218 world, class_243 position) {
        this.world = world;
        this.position = position;
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_5455 method_30497() {
        return world.method_8503().method_30611();
    }

    public class_243 method_9222() {
        return position;
    }
}
