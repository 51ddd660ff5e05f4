// Stand-in for Sophisticated Storage's storage block entity: not an Inventory, its stacks sit behind a storage wrapper; not P3pp3rF1y's code.
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;

public class StorageBlockEntity extends class_2586 {
    public static final class_2248 BARREL = class_2246.register("sophisticatedstorage:barrel", new class_2248());

    private final StorageWrapper storageWrapper;

    public StorageBlockEntity(class_2338 pos, int slots) {
        super(pos, BARREL.getDefaultState());
        this.storageWrapper = new StorageWrapper(slots);
    }

    public StorageWrapper getStorageWrapper() {
        return storageWrapper;
    }

    public static class StorageWrapper {
        private final InventoryHandler inventoryHandler;

        StorageWrapper(int slots) {
            this.inventoryHandler = new InventoryHandler(slots);
        }

        public int getNumberOfInventorySlots() {
            return inventoryHandler.stacks.size();
        }

        public InventoryHandler getInventoryHandler() {
            return inventoryHandler;
        }
    }

    public static class InventoryHandler {
        private final List<class_1799> stacks;

        InventoryHandler(int slots) {
            this.stacks = new ArrayList<>(Collections.nCopies(slots, class_1799.field_8037));
        }

        public class_1799 getStackInSlot(int slot) {
            return stacks.get(slot);
        }

        public void setStackInSlot(int slot, class_1799 stack) {
            stacks.set(slot, stack);
        }
    }
}
