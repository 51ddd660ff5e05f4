/*
 * Turns loot containers inside recognised structures into per-player loot. Capturing a container
 * copies its inventory into a template held by LootStateStorage, empties the world container and
 * registers its position, or both positions of a double chest. When a player uses a registered,
 * supported container that ClaimProtection lets them touch, a container screen opens over that
 * player's own stored copy, and every change is saved back through PersonalLootInventory. Breaking
 * a registered container unregisters it and its neighbours, while server ticks drive
 * StructureContainerIndexer, the storage and the particle ticker. All helpers share the static
 * stateStorage created in onInitialize.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_3917;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class LootrCompatMod implements ModInitializer {
    public static final String MOD_ID = "syvatec_lootr_compat";

    /**
     * Wood names combined with "_cabinet" and "_nightstand" to match cobblefurnies block paths,
     * e.g. oak gives oak_cabinet and oak_nightstand.
     */
    private static final Set<String> WOODS = Set.of(
            "oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
            "mangrove", "cherry", "bamboo", "crimson", "warped", "apricorn"
    );

    /**
     * Colour names combined with "_drawer" and "_upper_cabinet" for cobblefurnies paths, e.g.
     * red_drawer and red_upper_cabinet.
     */
    private static final Set<String> COLORS = Set.of(
            "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
    );

    /**
     * Tier prefixes that buildSophisticatedStorageBlockSet expands into sophisticatedstorage block
     * paths.
     */
    private static final Set<String> SOPHISTICATED_TIERS = Set.of(
            "", "copper_", "iron_", "gold_", "diamond_", "netherite_"
    );

    /**
     * Must stay below SOPHISTICATED_TIERS: static fields initialise in textual order and the
     * builder reads that set, so moving this line up would hit a null set during class
     * initialisation.
     */
    private static final Set<String> SOPHISTICATED_STORAGE_BLOCKS = buildSophisticatedStorageBlockSet();

    /**
     * Matched only for the cobblemon namespace in isSupportedContainer.
     */
    private static final Set<String> COBBLEMON_GILDED_CHESTS = Set.of(
            "gilded_chest",
            "green_gilded_chest",
            "blue_gilded_chest",
            "white_gilded_chest",
            "yellow_gilded_chest",
            "pink_gilded_chest",
            "black_gilded_chest"
    );

    /**
     * A structure is managed when its id namespace is one of these, or when
     * isSoftExcavationStructure accepts its path.
     */
    private static final Set<String> STRUCTURE_NAMESPACES = Set.of(
            "bca",
            "cobblemon",
            "cobbleverse",
            "legendarymonuments",
            "mega_showdown",
            "repurposed_structures",
            "terralith"
    );

    /**
     * Assigned once in onInitialize and read by every static helper here and, through
     * stateStorage(), by the other classes; it is null before initialisation.
     */
    private static LootStateStorage stateStorage;

    @Override
    public void onInitialize() {
        // Loot state for all worlds lives in one NBT file in the game directory; the keys carry
        // the world id to keep them apart.
        stateStorage = new LootStateStorage(FabricLoader.getInstance().getGameDir().resolve("syvatec-lootr-compat-state.nbt"));
        UseBlockCallback.EVENT.register(LootrCompatMod::onUseBlock);
        // Unregistering the neighbours as well also clears the other half of a double chest, since
        // findChestPair only pairs chests across a direction from the same field_11062 set.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world instanceof class_3218 serverWorld && isRegisteredContainer(serverWorld, pos)) {
                unregisterContainerAndNeighbors(serverWorld, pos);
            }
        });
        // Chunks are queued both when loaded and when first generated, so their containers reach
        // the indexer in either case.
        ServerChunkEvents.CHUNK_LOAD.register(StructureContainerIndexer::queueChunk);
        ServerChunkEvents.CHUNK_GENERATE.register(StructureContainerIndexer::queueChunk);
        // The storage receives the server's method_30611 result before any tick or flush uses it.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> stateStorage.setRegistries(server.method_30611()));
        // Each server tick processes queued chunks first, then lets the storage do its periodic
        // work, then updates particles.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            StructureContainerIndexer.tick(server);
            stateStorage.tick();
            UnclaimedLootParticleTicker.tick(server);
        });
        // Queued chunks are dropped and the storage is flushed one last time on shutdown.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            StructureContainerIndexer.clearQueue();
            stateStorage.flush();
        });
    }

    /**
     * Answers field_5811 to let normal handling continue whenever a check fails, and field_5812
     * only after the personal loot screen was opened. Calls where method_8608 is true, users that
     * are not class_3222, and any hand but field_5808 are ignored.
     */
    static class_1269 onUseBlock(class_1657 user, class_1937 world, class_1268 hand, class_3965 hit) {
        if (world.method_8608() || !(user instanceof class_3222 player) || hand != class_1268.field_5808) {
            return class_1269.field_5811;
        }

        class_2338 pos = hit.method_17777();
        // canUsePersonalLoot reads the block from the world, while the key below uses the block
        // entity's own state.
        if (!(world instanceof class_3218 serverWorld) || !canUsePersonalLoot(player, serverWorld, hand, pos)) {
            return class_1269.field_5811;
        }

        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity == null) {
            return class_1269.field_5811;
        }

        class_2680 state = blockEntity.method_11010();
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        // Built exactly as in captureStructureContainer, so either half of a double chest finds
        // the pair's shared template.
        String containerKey = containerKey(serverWorld, pos, state, blockId);
        List<class_1799> lootTemplate = stateStorage.getTemplate(containerKey);
        // No template means this position was never captured, so the click falls through to
        // ordinary handling.
        if (lootTemplate == null) {
            return class_1269.field_5811;
        }

        openPersonalLoot(player, blockId, containerKey, lootTemplate);
        return class_1269.field_5812;
    }

    /**
     * Cheapest test first: the block id list, then the registry of captured positions, then the
     * claim check.
     */
    private static boolean canUsePersonalLoot(class_3222 player, class_3218 world, class_1268 hand, class_2338 pos) {
        class_2960 blockId = class_7923.field_41175.method_10221(world.method_8320(pos).method_26204());
        if (!isSupportedContainer(blockId)) {
            return false;
        }

        return isRegisteredContainer(world, pos)
                && ClaimProtection.mayInteract(player, hand, pos);
    }

    /**
     * Returns the stored template if one exists, so a container already captured is never read or
     * cleared again. Otherwise an absent, zero-size or empty inventory yields null and is not
     * managed. The world inventory is cleared only after putTemplate succeeded; if storing fails,
     * null is returned and the loot stays in place.
     */
    private static List<class_1799> getOrCreateTemplate(String containerKey, ContainerInventoryExtractor.CapturedInventory inventory) {
        List<class_1799> template = stateStorage.getTemplate(containerKey);
        if (template != null) {
            return template;
        }

        if (inventory == null || inventory.size() <= 0 || inventory.isEmpty()) {
            return null;
        }

        template = inventory.copyStacks();
        if (!stateStorage.putTemplate(containerKey, template)) {
            return null;
        }

        // The template now holds the loot, so the world container is emptied
        inventory.clearSource();
        return template;
    }

    /**
     * Captures one structure container and reports whether it is now managed. Unsupported blocks,
     * and containers with neither a stored template nor loot, return false without registering
     * anything.
     */
    static boolean captureStructureContainer(class_3218 world, class_2586 blockEntity) {
        class_2338 pos = blockEntity.method_11016();
        class_2680 state = blockEntity.method_11010();
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        if (!isSupportedContainer(blockId)) {
            return false;
        }

        String containerKey = containerKey(world, pos, state, blockId);
        ContainerInventoryExtractor.CapturedInventory inventory = captureInventory(world, pos, state, blockEntity);
        if (getOrCreateTemplate(containerKey, inventory) == null) {
            return false;
        }

        class_2960 worldId = world.method_27983().method_29177();
        // A double chest registers both halves, so isRegisteredContainer is true whichever half is
        // clicked or broken.
        ChestPair pair = findChestPair(world, pos, state, blockId);
        if (pair == null) {
            stateStorage.registerContainer(worldId, pos);
        } else {
            stateStorage.registerContainer(worldId, pair.first());
            stateStorage.registerContainer(worldId, pair.second());
        }

        return true;
    }

    /**
     * The screen size follows the player's stored stack count: rows are rounded up and clamped to
     * 1..6, giving 9 to 54 slots. For example 27 stacks give 3 rows and 27 slots, 28 give 4 rows
     * and 36, and 60 give 6 rows, so only the first 54 stacks are shown.
     */
    private static void openPersonalLoot(class_3222 player, class_2960 blockId, String containerKey, List<class_1799> template) {
        UUID playerId = player.method_5667();
        List<class_1799> playerStacks = stateStorage.getPlayerInventory(containerKey, playerId, template);
        int slots = Math.min(54, Math.max(9, roundUpToRows(playerStacks.size()) * 9));
        int rows = slots / 9;

        // Each time the inventory reports a change, its full contents are stored for this player
        // and container together with the template.
        PersonalLootInventory inventory = new PersonalLootInventory(slots, playerStacks, stacks -> stateStorage.putPlayerInventory(containerKey, playerId, stacks, template));
        player.method_17355(new class_747((syncId, playerInventory, openingPlayer) ->
                new class_1707(screenType(rows), syncId, playerInventory, inventory, rows), class_2561.method_43470("Loot: " + blockId)));
    }

    /**
     * Registration is keyed by the world's id plus the position.
     */
    static boolean isRegisteredContainer(class_3218 world, class_2338 pos) {
        return stateStorage.isRegisteredContainer(world.method_27983().method_29177(), pos);
    }

    public static void unregisterContainer(class_3218 world, class_2338 pos) {
        stateStorage.unregisterContainer(world.method_27983().method_29177(), pos);
    }

    /**
     * Clears the given position and its neighbour in each direction of
     * class_2350.class_2353.field_11062.
     */
    private static void unregisterContainerAndNeighbors(class_3218 world, class_2338 pos) {
        unregisterContainer(world, pos);
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            unregisterContainer(world, pos.method_10093(direction));
        }
    }

    /**
     * True inside a managed structure found by the world's structure lookup, or inside an area
     * recorded by markPlacedStructureArea.
     */
    static boolean isManagedStructureArea(class_3218 world, class_2338 pos) {
        return findContainingStructureId(world, pos).isPresent()
                || stateStorage.isInPlacedStructureArea(world.method_27983().method_29177(), pos);
    }

    /**
     * The null check lets this run before onInitialize without failing; ids rejected by
     * isKnownStructureId are not recorded.
     */
    public static void markPlacedStructureArea(class_3218 world, class_2960 structureId, class_3341 box) {
        if (stateStorage == null || !isKnownStructureId(structureId)) {
            return;
        }

        stateStorage.putPlacedStructureArea(world.method_27983().method_29177(), structureId, box);
    }

    /**
     * A null start, a start whose method_16657 is false, or any RuntimeException during the lookup
     * all give an empty result.
     */
    static Optional<class_2960> findContainingStructureId(class_3218 world, class_2338 pos) {
        try {
            class_3449 start = world.method_27056()
                    .method_41413(pos, LootrCompatMod::isManagedStructure);
            if (start == null || !start.method_16657()) {
                return Optional.empty();
            }

            return getStructureId(world, start.method_16656());
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Structure entries without a registry key cannot be checked by id and are rejected.
     */
    static boolean isManagedStructure(class_6880<class_3195> entry) {
        Optional<class_5321<class_3195>> key = entry.method_40230();
        if (key.isEmpty()) {
            return false;
        }

        return isKnownStructureId(key.get().method_29177());
    }

    /**
     * Example: minecraft:desert_pyramid is accepted through the path test although minecraft is
     * not among STRUCTURE_NAMESPACES.
     */
    static boolean isKnownStructureId(class_2960 id) {
        return STRUCTURE_NAMESPACES.contains(id.method_12836())
                || isSoftExcavationStructure(id);
    }

    /**
     * Reverse lookup of the structure's key in the world's structure registry; empty when the
     * structure is not registered there.
     */
    static Optional<class_2960> getStructureId(class_3218 world, class_3195 structure) {
        Optional<class_5321<class_3195>> key = world.method_30349()
                .method_30530(class_7924.field_41246)
                .method_29113(structure);
        return key.map(class_5321::method_29177);
    }

    /**
     * Matches in any namespace by the end of the lower-cased path, so a path such as
     * ruins/Sol_Henge_Ruins also matches. Some names appear in two spellings or word orders, each
     * matched separately.
     */
    static boolean isSoftExcavationStructure(class_2960 structureId) {
        String path = structureId.method_12832().toLowerCase(Locale.ROOT);
        return path.endsWith("lush_gimmi_tower")
                || path.endsWith("frozen_gimmi_tower")
                || path.endsWith("deserted_gimmi_tower")
                || path.endsWith("desert_gimmi_tower")
                || path.endsWith("gimmi_tower_deserted")
                || path.endsWith("desert_pyramid")
                || path.endsWith("ocean_ruin_warm")
                || path.endsWith("warm_ocean_ruin")
                || path.endsWith("sol_henge_ruins")
                || path.endsWith("luna_henge_ruins")
                || path.endsWith("mossy_oubliette_ruins")
                || path.endsWith("mossy_oubiliette_ruins")
                || path.endsWith("crumbling_arch_ruins");
    }

    /**
     * Rows from openPersonalLoot are 1..6; 1 to 5 map to their own type and the default covers 6.
     */
    private static class_3917<class_1707> screenType(int rows) {
        return switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326;
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            default -> class_3917.field_17327;
        };
    }

    /**
     * Ceiling division by 9 clamped to 1..6: 0 gives 1, 9 gives 1, 10 gives 2, 60 gives 6.
     */
    private static int roundUpToRows(int size) {
        return Math.max(1, Math.min(6, (size + 8) / 9));
    }

    static String containerKey(class_1937 world, class_2338 pos, class_2960 blockId) {
        return containerKey(world, pos, world.method_8320(pos), blockId);
    }

    /**
     * A single container's key joins world id, block id and x,y,z with "|", so a barrel at
     * 10,64,-3 ends with "|10,64,-3". A double chest adds "double" and both ordered positions, so
     * both halves give the same key.
     */
    private static String containerKey(class_1937 world, class_2338 pos, class_2680 state, class_2960 blockId) {
        ChestPair chestPair = findChestPair(world, pos, state, blockId);
        if (chestPair != null) {
            return world.method_27983().method_29177() + "|" + blockId + "|double|" + formatPos(chestPair.first()) + "|" + formatPos(chestPair.second());
        }

        return world.method_27983().method_29177() + "|" + blockId + "|" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
    }

    /**
     * For a double chest both halves are extracted and passed to combine in pair order. If either
     * partner block entity is missing or either extraction returns null, only the given block
     * entity is read.
     */
    private static ContainerInventoryExtractor.CapturedInventory captureInventory(class_3218 world, class_2338 pos, class_2680 state, class_2586 blockEntity) {
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        ChestPair chestPair = findChestPair(world, pos, state, blockId);
        if (chestPair == null) {
            return ContainerInventoryExtractor.extract(blockEntity);
        }

        class_2586 firstEntity = world.method_8321(chestPair.first());
        class_2586 secondEntity = world.method_8321(chestPair.second());
        if (firstEntity == null || secondEntity == null) {
            return ContainerInventoryExtractor.extract(blockEntity);
        }

        ContainerInventoryExtractor.CapturedInventory first = ContainerInventoryExtractor.extract(firstEntity);
        ContainerInventoryExtractor.CapturedInventory second = ContainerInventoryExtractor.extract(secondEntity);
        if (first == null || second == null) {
            return ContainerInventoryExtractor.extract(blockEntity);
        }

        return ContainerInventoryExtractor.combine(first, second);
    }

    // Finds the other half of a vanilla double chest, skipping neighbors in unloaded chunks
    private static ChestPair findChestPair(class_1937 world, class_2338 pos, class_2680 state, class_2960 blockId) {
        // Only minecraft:chest and minecraft:trapped_chest whose state has both the field_10770
        // and field_10768 properties can pair.
        if (!isVanillaChest(blockId) || !state.method_28498(class_2281.field_10770) || !state.method_28498(class_2281.field_10768)) {
            return null;
        }

        class_2745 chestType = state.method_11654(class_2281.field_10770);
        // A type of field_12569 stands alone and has no partner.
        if (chestType == class_2745.field_12569) {
            return null;
        }

        class_2350 facing = state.method_11654(class_2281.field_10768);
        // The partner side is derived from facing: method_10170 for type field_12574, otherwise
        // method_10160.
        class_2350 partnerDirection = chestType == class_2745.field_12574 ? facing.method_10170() : facing.method_10160();
        // The loop only acts when it reaches partnerDirection, so at most one neighbour is
        // examined.
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            if (direction != partnerDirection) {
                continue;
            }

            class_2338 neighborPos = pos.method_10093(direction);
            // Block to chunk coordinates by >> 4, e.g. x = 17 gives chunk 1 and x = -1 gives chunk
            // -1; worlds that are not class_3218 skip this check.
            if (world instanceof class_3218 serverWorld && !serverWorld.method_14178().method_12123(neighborPos.method_10263() >> 4, neighborPos.method_10260() >> 4)) {
                continue;
            }

            class_2680 neighborState = world.method_8320(neighborPos);
            class_2960 neighborId = class_7923.field_41175.method_10221(neighborState.method_26204());
            // The partner must have the same block id, so a chest never pairs with a trapped
            // chest.
            if (!blockId.equals(neighborId) || !neighborState.method_28498(class_2281.field_10770) || !neighborState.method_28498(class_2281.field_10768)) {
                continue;
            }

            class_2745 neighborType = neighborState.method_11654(class_2281.field_10770);
            // The partner must be a non-single half of the other type and share the same facing;
            // otherwise this half is treated as unpaired.
            if (neighborType == class_2745.field_12569 || neighborType == chestType) {
                continue;
            }

            if (neighborState.method_11654(class_2281.field_10768) != facing) {
                continue;
            }

            return ChestPair.ordered(pos, neighborPos);
        }

        return null;
    }

    private static boolean isVanillaChest(class_2960 id) {
        return id.method_12836().equals("minecraft")
                && (id.method_12832().equals("chest") || id.method_12832().equals("trapped_chest"));
    }

    private static String formatPos(class_2338 pos) {
        return pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
    }

    /**
     * Any other namespace is unsupported. Accepted ids include minecraft:barrel,
     * cobblemon:blue_gilded_chest, cobblefurnies:oak_nightstand and
     * sophisticatedstorage:limited_iron_barrel_2.
     */
    static boolean isSupportedContainer(class_2960 id) {
        String namespace = id.method_12836();
        String path = id.method_12832();

        if (namespace.equals("minecraft")) {
            return path.equals("barrel") || path.equals("chest") || path.equals("trapped_chest");
        }

        if (namespace.equals("cobblemon")) {
            return COBBLEMON_GILDED_CHESTS.contains(path);
        }

        if (namespace.equals("cobblefurnies")) {
            return path.equals("light_fridge")
                    || path.equals("dark_fridge")
                    || path.equals("light_freezer")
                    || path.equals("dark_freezer")
                    || WOODS.stream().anyMatch(wood -> path.equals(wood + "_cabinet") || path.equals(wood + "_nightstand"))
                    || COLORS.stream().anyMatch(color -> path.equals(color + "_drawer") || path.equals(color + "_upper_cabinet"));
        }

        if (namespace.equals("sophisticatedstorage")) {
            return SOPHISTICATED_STORAGE_BLOCKS.contains(path);
        }

        return false;
    }

    /**
     * Six names per tier prefix, 36 entries in all; for iron_ they are iron_barrel, iron_chest and
     * limited_iron_barrel_1 to limited_iron_barrel_4.
     */
    private static Set<String> buildSophisticatedStorageBlockSet() {
        return SOPHISTICATED_TIERS.stream()
                .flatMap(prefix -> Stream.of(
                        prefix + "barrel",
                        prefix + "chest",
                        "limited_" + prefix + "barrel_1",
                        "limited_" + prefix + "barrel_2",
                        "limited_" + prefix + "barrel_3",
                        "limited_" + prefix + "barrel_4"
                ))
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Shared accessor for the other classes; returns null before onInitialize.
     */
    public static LootStateStorage stateStorage() {
        return stateStorage;
    }

    // Both halves of a double chest are stored in a fixed order so they share one key.
    private record ChestPair(class_2338 first, class_2338 second) {
        /**
         * Returns the pair in compare order; equal positions keep the given order.
         */
        static ChestPair ordered(class_2338 one, class_2338 other) {
            return compare(one, other) <= 0
                    ? new ChestPair(one.method_10062(), other.method_10062())
                    : new ChestPair(other.method_10062(), one.method_10062());
        }

        /**
         * Orders by x, then y, then z; (5,64,2) and (5,64,1) tie on x and y, so z puts (5,64,1)
         * first.
         */
        private static int compare(class_2338 one, class_2338 other) {
            int x = Integer.compare(one.method_10263(), other.method_10263());
            if (x != 0) {
                return x;
            }

            int y = Integer.compare(one.method_10264(), other.method_10264());
            if (y != 0) {
                return y;
            }

            return Integer.compare(one.method_10260(), other.method_10260());
        }
    }
}
