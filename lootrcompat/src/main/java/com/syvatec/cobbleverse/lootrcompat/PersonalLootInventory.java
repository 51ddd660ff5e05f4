/*
 * Shows one player's copy of a container's loot: the constructor fills up to visibleSize slots
 * with copies of the given stacks, and each later method_5431 call hands a copy of every slot to
 * the save callback.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1277;
import net.minecraft.class_1799;

final class PersonalLootInventory extends class_1277 {
    private final Consumer<List<class_1799>> saveInventory;
    /**
     * True while the constructor seeds slots, so a method_5431 call made then does not reach the
     * callback.
     */
    private boolean suppressSave = true;

    PersonalLootInventory(int visibleSize, List<class_1799> stacks, Consumer<List<class_1799>> saveInventory) {
        super(visibleSize);
        this.saveInventory = saveInventory;

        for (int i = 0; i < Math.min(visibleSize, stacks.size()); i++) {
            super.method_5447(i, stacks.get(i).method_7972());
        }

        suppressSave = false;
    }

    @Override
    public void method_5431() {
        super.method_5431();
        if (!suppressSave) {
            saveInventory.accept(copyStacks());
        }
    }

    private List<class_1799> copyStacks() {
        List<class_1799> out = new ArrayList<>(method_5439());
        for (int i = 0; i < method_5439(); i++) {
            out.add(method_5438(i).method_7972());
        }
        return out;
    }
}
