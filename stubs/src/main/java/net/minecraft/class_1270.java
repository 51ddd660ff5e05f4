// Stand-in for Minecraft 1.21.1's ScreenHandlerFactory (class_1270); the player inventory is only handed along; not the game's code.
package net.minecraft;

@FunctionalInterface
public interface class_1270 {
    class_1707 createMenu(int syncId, Object playerInventory, class_1657 player);
}
