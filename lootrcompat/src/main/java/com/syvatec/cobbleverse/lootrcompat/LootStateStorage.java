/*
 * Persists the compat state in one root compound that is read from a file at construction and
 * written back on save. It holds loot templates per container, per-player inventories keyed by
 * container and player UUID, placed structure areas, registered container positions and migrated
 * structure chunks. The two string sets are also mirrored in memory and rewritten into the root on
 * each change. Mutations only set dirty: tick saves once SAVE_INTERVAL_TICKS dirty calls have
 * passed, and flush saves at once. Encoding and decoding stacks needs the registries from
 * setRegistries. Every non-private method is synchronized on the instance.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2519;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_7225;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LootStateStorage {
   private static final Logger LOGGER = LoggerFactory.getLogger(LootStateStorage.class);
   /**
    * ticksSinceSave counts only tick calls made while dirty and is reset only by a successful
    * save, so one change is written at most 100 ticks later.
    */
   private static final int SAVE_INTERVAL_TICKS = 100;
   private final Path path;
   private class_2487 root;
   private class_7225.class_7874 registries;
   private final Set<String> registeredContainers;
   private final Set<String> migratedStructureChunks;
   private boolean dirty;
   private int ticksSinceSave;

   LootStateStorage(Path path) {
      this.path = path;
      // A missing file starts an empty root, while an unreadable one makes construction throw
      // instead of silently discarding saved state.
      this.root = this.readRoot(path);
      this.registeredContainers = readStringSet(this.root, "registered_containers");
      this.migratedStructureChunks = readStringSet(this.root, "migrated_structure_chunks");
   }

   synchronized List<class_1799> getTemplate(String containerKey) {
      class_2487 templates = this.root.method_10562("templates");
      // A null result means no template was ever stored for this key; a stored template decodes to
      // a list, which is empty when registries are not set yet.
      if (!templates.method_10573(containerKey, 10)) {
         return null;
      } else {
         return this.readStacks(templates.method_10562(containerKey));
      }
   }

   synchronized void setRegistries(class_7225.class_7874 registries) {
      this.registries = registries;
   }

   synchronized boolean putTemplate(String containerKey, List<class_1799> stacks) {
      class_2487 encoded = this.tryWriteStacks(stacks, "loot template " + containerKey);
      if (encoded == null) {
         return false;
      } else {
         class_2487 templates = this.root.method_10562("templates");
         templates.method_10566(containerKey, encoded);
         // The edited templates compound is put back into the root, so the new entry is stored
         // under "templates" whether or not the fetched compound was already attached.
         this.root.method_10566("templates", templates);
         this.markDirty();
         return true;
      }
   }

   synchronized List<class_1799> getPlayerInventory(String containerKey, UUID playerId, List<class_1799> template) {
      String key = containerKey + "|" + playerId;
      class_2487 players = this.root.method_10562("players");
      // With no saved entry the player gets a fresh copy of the template, so the caller may change
      // the list without altering the template.
      return players.method_10573(key, 10) ? this.readStacks(players.method_10562(key)) : copyStacks(template);
   }

   synchronized void putPlayerInventory(String containerKey, UUID playerId, List<class_1799> stacks, List<class_1799> template) {
      String key = containerKey + "|" + playerId;
      class_2487 players = this.root.method_10562("players");
      // An inventory equal to the template is stored by deleting the player's entry, so
      // isPlayerUntouched reports true again; state is marked dirty only if an entry was actually
      // removed.
      if (stacksEqual(template, stacks)) {
         if (players.method_10545(key)) {
            players.method_10551(key);
            this.root.method_10566("players", players);
            this.markDirty();
         }

      } else {
         // If encoding fails, any earlier saved entry stays as it was and nothing is marked dirty.
         class_2487 encoded = this.tryWriteStacks(stacks, "player loot " + key);
         if (encoded != null) {
            players.method_10566(key, encoded);
            this.root.method_10566("players", players);
            this.markDirty();
         }
      }
   }

   synchronized boolean isPlayerUntouched(String containerKey, UUID playerId, List<class_1799> template) {
      String key = containerKey + "|" + playerId;
      class_2487 players = this.root.method_10562("players");
      // True when no entry exists or the entry decodes equal to the template; before registries
      // are set the decode is an empty list, which matches only an empty template.
      return players.method_10573(key, 10) ? stacksEqual(template, this.readStacks(players.method_10562(key))) : true;
   }

   synchronized void putPlacedStructureArea(class_2960 worldId, class_2960 structureId, class_3341 box) {
      class_2499 areas = this.root.method_10554("placed_structure_areas", 10);
      // An area is skipped as a duplicate only if world, structure and all six bounds match
      // exactly; a box that differs by one block is appended as a new entry.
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
      this.root.method_10566("placed_structure_areas", areas);
      this.markDirty();
   }

   synchronized boolean isInPlacedStructureArea(class_2960 worldId, class_2338 pos) {
      class_2499 areas = this.root.method_10554("placed_structure_areas", 10);
      String world = worldId.toString();
      for (int i = 0; i < areas.size(); i++) {
         class_2487 area = areas.method_10602(i);
         // Lookup ignores the structure id, so any area in the same world counts; bounds are
         // inclusive on both ends, so minX 0 and maxX 15 contain x = 0 and x = 15.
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

   synchronized boolean registerContainer(class_2960 worldId, class_2338 pos) {
      // Set.add returns false for a position that is already registered, so a duplicate returns
      // false without rewriting the list or marking dirty.
      if (!this.registeredContainers.add(containerPositionKey(worldId, pos))) {
         return false;
      } else {
         // The whole list is rebuilt from the set on each change.
         writeStringSet("registered_containers", this.registeredContainers);
         this.markDirty();
         return true;
      }
   }

   synchronized boolean unregisterContainer(class_2960 worldId, class_2338 pos) {
      if (!this.registeredContainers.remove(containerPositionKey(worldId, pos))) {
         return false;
      } else {
         writeStringSet("registered_containers", this.registeredContainers);
         this.markDirty();
         return true;
      }
   }

   synchronized boolean isRegisteredContainer(class_2960 worldId, class_2338 pos) {
      return this.registeredContainers.contains(containerPositionKey(worldId, pos));
   }

   synchronized boolean isStructureChunkMigrated(class_2960 worldId, class_1923 chunkPos) {
      return this.migratedStructureChunks.contains(structureChunkKey(worldId, chunkPos));
   }

   synchronized void markStructureChunkMigrated(class_2960 worldId, class_1923 chunkPos) {
      if (this.migratedStructureChunks.add(structureChunkKey(worldId, chunkPos))) {
         writeStringSet("migrated_structure_chunks", this.migratedStructureChunks);
         this.markDirty();
      }
   }

   synchronized void tick() {
      if (this.dirty) {
         this.ticksSinceSave++;
         if (this.ticksSinceSave >= SAVE_INTERVAL_TICKS) {
            this.save();
         }
      }
   }

   synchronized void flush() {
      if (this.dirty) {
         this.save();
      }
   }

   private void markDirty() {
      this.dirty = true;
   }

   private static String containerPositionKey(class_2960 worldId, class_2338 pos) {
      // For world W and position 10, 64, -3 the key is "W|10,64,-3", the same form that
      // readStringSet loads back.
      return worldId + "|" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
   }

   private static String structureChunkKey(class_2960 worldId, class_1923 chunkPos) {
      // Joins W, "|", field_9181, ",", field_9180, so the field order fixes the stored key format.
      return worldId + "|" + chunkPos.field_9181 + "," + chunkPos.field_9180;
   }

   private static Set<String> readStringSet(class_2487 root, String key) {
      class_2499 list = root.method_10554(key, 8);
      // LinkedHashSet keeps the file's order, so later rewrites preserve insertion order.
      Set<String> values = new LinkedHashSet<>();

      for (int i = 0; i < list.size(); i++) {
         values.add(list.method_10608(i));
      }

      return values;
   }

   private void writeStringSet(String key, Set<String> values) {
      class_2499 list = new class_2499();

      for (String value : values) {
         list.add(class_2519.method_23256(value));
      }

      this.root.method_10566(key, list);
   }

   private class_2487 writeStacks(List<class_1799> stacks) {
      if (this.registries == null) {
         // The exception is caught by tryWriteStacks, which logs it and returns null.
         throw new IllegalStateException("Active server registries are not available");
      } else {
         class_2487 compound = new class_2487();
         // Encoding is sparse: size keeps the slot count and only non-empty slots get an entry
         // with their index; 27 slots with items at 0 and 5 give size 27 and two entries.
         compound.method_10569("size", stacks.size());
         class_2499 items = new class_2499();

         for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (!stack.method_7960()) {
               class_2487 entry = new class_2487();
               entry.method_10569("slot", i);
               entry.method_10566("stack", stack.method_57358(this.registries));
               items.add(entry);
            }
         }

         compound.method_10566("items", items);
         return compound;
      }
   }

   private class_2487 tryWriteStacks(List<class_1799> stacks, String context) {
      try {
         return this.writeStacks(stacks);
      } catch (RuntimeException exception) {
         // Returning null makes every caller skip the store and leave the previous state in place.
         LOGGER.error("Could not serialize {}; leaving the source container unchanged", context, exception);
         return null;
      }
   }

   private List<class_1799> readStacks(class_2487 compound) {
      if (this.registries == null) {
         return List.of();
      } else {
         // A negative size is clamped to 0, and every slot starts as field_8037.
         int size = Math.max(0, compound.method_10550("size"));
         List<class_1799> stacks = new ArrayList<>(size);

         for (int i = 0; i < size; i++) {
            stacks.add(class_1799.field_8037);
         }

         class_2499 items = compound.method_10554("items", 10);

         for (int i = 0; i < items.size(); i++) {
            class_2487 entry = items.method_10602(i);
            int slot = entry.method_10550("slot");
            if (slot >= 0 && slot < size) {
               // Entries whose slot is out of range are skipped, as are stacks that fail to
               // decode, which leave field_8037 in their slot.
               class_1799.method_57360(this.registries, entry.method_10562("stack")).ifPresent(stack -> stacks.set(slot, stack.method_7972()));
            }
         }

         return stacks;
      }
   }

   private static List<class_1799> copyStacks(List<class_1799> stacks) {
      List<class_1799> out = new ArrayList<>(stacks.size());

      for (class_1799 stack : stacks) {
         out.add(stack.method_7972());
      }

      return out;
   }

   private static boolean stacksEqual(List<class_1799> left, List<class_1799> right) {
      // Lists of different length are never equal; otherwise each index is compared with
      // method_7973.
      if (left.size() != right.size()) {
         return false;
      } else {
         for (int i = 0; i < left.size(); i++) {
            if (!class_1799.method_7973(left.get(i), right.get(i))) {
               return false;
            }
         }

         return true;
      }
   }

   private class_2487 readRoot(Path path) {
      if (Files.notExists(path)) {
         return new class_2487();
      } else {
         try {
            return class_2507.method_30613(path, class_2505.method_53898());
         } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Unable to read Lootr compatibility state from " + path, e);
         }
      }
   }

   private void save() {
      try {
         // Every save stamps schema_version as 2.
         this.root.method_10569("schema_version", 2);
         if (this.path.getParent() != null) {
            Files.createDirectories(this.path.getParent());
         }

         // The root is written to a sibling ".tmp" file and then moved over the target in one
         // step; if the file system refuses an atomic move, a plain replacing move is used.
         Path temporary = this.path.resolveSibling(this.path.getFileName() + ".tmp");
         class_2507.method_30614(this.root, temporary);

         try {
            Files.move(temporary, this.path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
         } catch (AtomicMoveNotSupportedException e) {
            Files.move(temporary, this.path, StandardCopyOption.REPLACE_EXISTING);
         }

         // Both fields are reset only after the move succeeds; on an IOException dirty stays true
         // and ticksSinceSave stays at or above the interval, so every later tick tries to save
         // again.
         this.dirty = false;
         this.ticksSinceSave = 0;
      } catch (IOException e) {
         throw new IllegalStateException("Unable to save Quillbrook Lootr compatibility state to " + this.path, e);
      }
   }
}
