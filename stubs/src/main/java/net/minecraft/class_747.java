// Stand-in for Minecraft 1.21.1's SimpleNamedScreenHandlerFactory (class_747); not the game's code.
package net.minecraft;

public final class class_747 {
    private final class_1270 factory;
    private final class_2561 title;

    public class_747(class_1270 factory, class_2561 title) {
        this.factory = factory;
        this.title = title;
    }

    public class_1707 createMenu(int syncId, Object playerInventory, class_1657 player) {
        return factory.createMenu(syncId, playerInventory, player);
    }

    public class_2561 getDisplayName() {
        return title;
    }
}
