// Stand-in for Minecraft 1.21.1's GenericContainerScreenHandler (class_1707): a chest screen over an inventory; not the game's code.
package net.minecraft;

public final class class_1707 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917<class_1707> type, int syncId, Object playerInventory, class_1263 inventory, int rows) {
        this.inventory = inventory;
        this.rows = rows;
    }

    public class_1263 getInventory() {
        return inventory;
    }

    public int getRows() {
        return rows;
    }
}
