package com.syvatec.cobbleverse.lootrcompat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_7225;
import net.minecraft.class_7887;

final class LootStateStorage {
    private final Path path;
    private final class_7225.class_7874 registries;
    private class_2487 root;

    LootStateStorage(Path path) {
        this.path = path;
        this.registries = class_7887.method_46817();
        this.root = readRoot(path);
    }

    synchronized List<class_1799> getTemplate(String containerKey) {
        class_2487 templates = root.method_10562("templates");
        // 10 is the NBT compound tag type
        if (!templates.method_10573(containerKey, 10)) {
            return null;
        }
        return readStacks(templates.method_10562(containerKey));
    }

    synchronized void putTemplate(String containerKey, List<class_1799> stacks) {
        class_2487 templates = root.method_10562("templates");
        templates.method_10566(containerKey, writeStacks(stacks));
        root.method_10566("templates", templates);
        save();
    }

    synchronized List<class_1799> getPlayerInventory(String containerKey, UUID playerId, List<class_1799> template) {
        String key = containerKey + "|" + playerId;
        class_2487 players = root.method_10562("players");
        if (players.method_10573(key, 10)) {
            return readStacks(players.method_10562(key));
        }
        return copyStacks(template);
    }

    synchronized void putPlayerInventory(String containerKey, UUID playerId, List<class_1799> stacks, List<class_1799> template) {
        String key = containerKey + "|" + playerId;
        class_2487 players = root.method_10562("players");

        if (stacksEqual(template, stacks)) {
            if (players.method_10545(key)) {
                players.method_10551(key);
                root.method_10566("players", players);
                save();
            }
            return;
        }

        players.method_10566(key, writeStacks(stacks));
        root.method_10566("players", players);
        save();
    }

    synchronized boolean isPlayerUntouched(String containerKey, UUID playerId, List<class_1799> template) {
        String key = containerKey + "|" + playerId;
        class_2487 players = root.method_10562("players");
        if (!players.method_10573(key, 10)) {
            return true;
        }
        return stacksEqual(template, readStacks(players.method_10562(key)));
    }

    synchronized void putPlacedStructureArea(class_2960 worldId, class_2960 structureId, class_3341 box) {
        class_2499 areas = root.method_10554("placed_structure_areas", 10);
        for (int i = 0; i < areas.size(); i++) {
            class_2487 area = areas.method_10602(i);
            if (areaMatches(area, worldId, structureId, box)) {
                return;
            }
        }

        class_2487 area = new class_2487();
        area.method_10582("world", worldId.toString());
        area.method_10582("structure", structureId.toString());
        area.method_10569("minX", box.method_35415());
        area.method_10569("minY", box.method_35416());
        area.method_10569("minZ", box.method_35417());
        area.method_10569("maxX", box.method_35418());
        area.method_10569("maxY", box.method_35419());
        area.method_10569("maxZ", box.method_35420());
        areas.add(area);
        root.method_10566("placed_structure_areas", areas);
        save();
    }

    synchronized boolean isInPlacedStructureArea(class_2960 worldId, class_2338 pos) {
        class_2499 areas = root.method_10554("placed_structure_areas", 10);
        String world = worldId.toString();
        for (int i = 0; i < areas.size(); i++) {
            class_2487 area = areas.method_10602(i);
            if (!world.equals(area.method_10558("world"))) {
                continue;
            }
            if (pos.method_10263() >= area.method_10550("minX")
                    && pos.method_10263() <= area.method_10550("maxX")
                    && pos.method_10264() >= area.method_10550("minY")
                    && pos.method_10264() <= area.method_10550("maxY")
                    && pos.method_10260() >= area.method_10550("minZ")
                    && pos.method_10260() <= area.method_10550("maxZ")) {
                return true;
            }
        }
        return false;
    }

    private static boolean areaMatches(class_2487 area, class_2960 worldId, class_2960 structureId, class_3341 box) {
        return worldId.toString().equals(area.method_10558("world"))
                && structureId.toString().equals(area.method_10558("structure"))
                && area.method_10550("minX") == box.method_35415()
                && area.method_10550("minY") == box.method_35416()
                && area.method_10550("minZ") == box.method_35417()
                && area.method_10550("maxX") == box.method_35418()
                && area.method_10550("maxY") == box.method_35419()
                && area.method_10550("maxZ") == box.method_35420();
    }

    private class_2487 writeStacks(List<class_1799> stacks) {
        class_2487 compound = new class_2487();
        compound.method_10569("size", stacks.size());
        class_2499 items = new class_2499();

        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (stack.method_7960()) {
                continue;
            }
            class_2487 entry = new class_2487();
            entry.method_10569("slot", i);
            entry.method_10566("stack", stack.method_57358(registries));
            items.add(entry);
        }

        compound.method_10566("items", items);
        return compound;
    }

    private List<class_1799> readStacks(class_2487 compound) {
        int size = Math.max(0, compound.method_10550("size"));
        List<class_1799> stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            stacks.add(class_1799.field_8037);
        }

        class_2499 items = compound.method_10554("items", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 entry = items.method_10602(i);
            int slot = entry.method_10550("slot");
            if (slot < 0 || slot >= size) {
                continue;
            }
            class_1799.method_57360(registries, entry.method_10562("stack"))
                    .ifPresent(stack -> stacks.set(slot, stack.method_7972()));
        }
        return stacks;
    }

    private static List<class_1799> copyStacks(List<class_1799> stacks) {
        List<class_1799> out = new ArrayList<>(stacks.size());
        for (class_1799 stack : stacks) {
            out.add(stack.method_7972());
        }
        return out;
    }

    private static boolean stacksEqual(List<class_1799> left, List<class_1799> right) {
        if (left.size() != right.size()) {
            return false;
        }
        for (int i = 0; i < left.size(); i++) {
            if (!class_1799.method_7973(left.get(i), right.get(i))) {
                return false;
            }
        }
        return true;
    }

    private class_2487 readRoot(Path path) {
        if (Files.notExists(path)) {
            return new class_2487();
        }

        try {
            return class_2507.method_30613(path, class_2505.method_53898());
        } catch (IOException | RuntimeException ignored) {
            return new class_2487();
        }
    }

    private void save() {
        try {
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            class_2507.method_30614(root, path);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to save Cobbleverse loot state to " + path, e);
        }
    }
}
