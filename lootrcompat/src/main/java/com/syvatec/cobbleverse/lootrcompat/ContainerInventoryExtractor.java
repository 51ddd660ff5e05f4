/*
 * Wraps a block entity's contents behind CapturedInventory, so callers can copy the stacks and
 * then empty the source whatever kind of storage holds them. extract picks the wrapper: block
 * entities that implement class_1263 are handled directly, then those whose class lives in the
 * sophisticatedstorage package are reached by reflection, and anything else yields null. combine
 * chains two captures so that their slots read as one list, first before second, and clearing one
 * combined capture empties both sources.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2586;

final class ContainerInventoryExtractor {
    private ContainerInventoryExtractor() {
    }

    static CapturedInventory extract(class_2586 blockEntity) {
        if (blockEntity instanceof class_1263 inventory) {
            return new VanillaInventory(inventory);
        }

        // Matching on the class-name prefix needs no compile-time dependency; tryCreate can still
        // return null, so callers get null both for unsupported block entities and for a failed
        // reflective setup.
        if (blockEntity.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage.")) {
            return SophisticatedInventory.tryCreate(blockEntity);
        }

        return null;
    }

    static CapturedInventory combine(CapturedInventory first, CapturedInventory second) {
        return new CombinedInventory(first, second);
    }

    interface CapturedInventory {
        int size();

        List<class_1799> copyStacks();

        void clearSource();

        /**
         * Each call builds a full copy through copyStacks, so the cost grows with the slot count;
         * a capture with zero slots counts as empty.
         */
        default boolean isEmpty() {
            for (class_1799 stack : copyStacks()) {
                if (!stack.method_7960()) {
                    return false;
                }
            }
            return true;
        }
    }

    private record VanillaInventory(class_1263 inventory) implements CapturedInventory {
        @Override
        public int size() {
            return inventory.method_5439();
        }

        @Override
        public List<class_1799> copyStacks() {
            List<class_1799> out = new ArrayList<>(inventory.method_5439());
            for (int i = 0; i < inventory.method_5439(); i++) {
                // List index equals slot index, and each stack goes through method_7972 before it
                // is added.
                out.add(inventory.method_5438(i).method_7972());
            }
            return out;
        }

        @Override
        public void clearSource() {
            for (int i = 0; i < inventory.method_5439(); i++) {
                // Every slot is set to class_1799.field_8037 first, and method_5431 is called only
                // once, after the loop.
                inventory.method_5447(i, class_1799.field_8037);
            }
            inventory.method_5431();
        }
    }

    private record CombinedInventory(CapturedInventory first, CapturedInventory second) implements CapturedInventory {
        @Override
        public int size() {
            return first.size() + second.size();
        }

        @Override
        public List<class_1799> copyStacks() {
            // The first capture's slots fill the low indices and the second's follow; for 27 + 27
            // slots the list has 54 entries, and index 30 is slot 3 of the second capture.
            List<class_1799> out = new ArrayList<>(size());
            out.addAll(first.copyStacks());
            out.addAll(second.copyStacks());
            return out;
        }

        @Override
        public void clearSource() {
            first.clearSource();
            second.clearSource();
        }
    }

    private static final class SophisticatedInventory implements CapturedInventory {
        private final Object handler;
        private final Method getStackInSlot;
        private final Method setStackInSlot;
        /**
         * The slot count is read once at creation, so later changes to the handler's size are not
         * seen by size, copyStacks or clearSource.
         */
        private final int slots;

        private SophisticatedInventory(Object handler, Method getStackInSlot, Method setStackInSlot, int slots) {
            this.handler = handler;
            this.getStackInSlot = getStackInSlot;
            this.setStackInSlot = setStackInSlot;
            this.slots = slots;
        }

        static CapturedInventory tryCreate(class_2586 blockEntity) {
            try {
                Method getStorageWrapper = blockEntity.getClass().getMethod("getStorageWrapper");
                Object wrapper = getStorageWrapper.invoke(blockEntity);
                Method getNumberOfInventorySlots = wrapper.getClass().getMethod("getNumberOfInventorySlots");
                Method getInventoryHandler = wrapper.getClass().getMethod("getInventoryHandler");
                Object handler = getInventoryHandler.invoke(wrapper);
                // Missing methods, a failing call or a non-Integer result all end in the catch
                // below, so tryCreate returns null rather than throwing.
                int slots = (Integer) getNumberOfInventorySlots.invoke(wrapper);
                Method getStackInSlot = handler.getClass().getMethod("getStackInSlot", int.class);
                Method setStackInSlot = handler.getClass().getMethod("setStackInSlot", int.class, class_1799.class);
                return new SophisticatedInventory(handler, getStackInSlot, setStackInSlot, slots);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        @Override
        public int size() {
            return slots;
        }

        @Override
        public List<class_1799> copyStacks() {
            List<class_1799> out = new ArrayList<>(slots);
            for (int i = 0; i < slots; i++) {
                try {
                    out.add(((class_1799) getStackInSlot.invoke(handler, i)).method_7972());
                } catch (ReflectiveOperationException ignored) {
                    // A slot that cannot be read is reported as field_8037, so the list length
                    // always equals slots.
                    out.add(class_1799.field_8037);
                }
            }
            return out;
        }

        @Override
        public void clearSource() {
            for (int i = 0; i < slots; i++) {
                try {
                    setStackInSlot.invoke(handler, i, class_1799.field_8037);
                } catch (ReflectiveOperationException ignored) {
                    // Clearing stops at the first slot that fails, and the slots after it keep
                    // their stacks.
                    return;
                }
            }
        }
    }
}
