// Stand-in for Minecraft 1.21.1's PlayerEntity (class_1657): keeps the screen it last opened; not the game's code.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

public abstract class class_1657 extends class_1297 {
    // False in adventure mode
    public boolean allowModifyWorld = true;
    public class_1707 currentScreenHandler;
    public class_2561 currentScreenTitle;
    private int syncId;

    protected class_1657(UUID uuid, class_2338 blockPos) {
        super(uuid, blockPos);
    }

    public boolean method_7294() {
        return allowModifyWorld;
    }

    public OptionalInt method_17355(class_747 factory) {
        syncId++;
        currentScreenHandler = factory.createMenu(syncId, new Object(), this);
        currentScreenTitle = factory.getDisplayName();
        return OptionalInt.of(syncId);
    }
}
