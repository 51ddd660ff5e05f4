/*
 * Drives LootrCompatMod only through the events the game would fire, then checks the resulting
 * block entities, players and saved file. Before each test, a world is built on a registry holding
 * two structures that share one piece box and on a server made from it. A launch followed by
 * SERVER_STARTING then starts the game. Helpers fill chests, give chunk (0,0) a ruin structure
 * start, fire a chunk load plus one tick, add players and send main- or off-hand block uses. State
 * goes to syvatec-lootr-compat-state.nbt in a per-test directory, so no test sees another's saves.
 */
package com.syvatec.cobbleverse.lootrcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_3965;
import net.minecraft.class_5455;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootrCompatModTest {
    /**
     * The tests treat (4,64,4) as inside this box and (4,90,4) as outside it.
     */
    private static final class_3341 PIECE = new class_3341(0, 60, 0, 15, 70, 15);
    private static final class_1799 DIAMONDS = new class_1799(class_2960.of("minecraft:diamond"), 3);
    private static final class_1799 BREAD = new class_1799(class_2960.of("minecraft:bread"), 5);
    /**
     * In chunk (0,0), since 4 >> 4 is 0; that is the chunk ruinChunk gives a structure start.
     */
    private static final class_2338 CHEST_POS = new class_2338(4, 64, 4);

    /**
     * JUnit makes a new directory for each test; as the game directory, it means the state file
     * starts out absent every time.
     */
    @TempDir
    Path gameDir;
    /**
     * ruinChunk attaches a start of this same instance, the one registered as cobbleverse:ruin;
     * the village gets a separate instance with the same box.
     */
    private final class_3195 ruin = new class_3195(PIECE);
    private MinecraftServer server;
    private class_3218 world;

    @BeforeEach
    void setUpWorld() {
        class_2378<class_3195> structures = new class_2378<>(class_7924.field_41246);
        class_2378.register(structures, class_2960.of("cobbleverse:ruin"), ruin);
        class_2378.register(structures, class_2960.of("minecraft:village"), new class_3195(PIECE));
        server = new MinecraftServer(new class_5455(structures));
        world = new class_3218(server, class_1937.OVERWORLD, 0L);
        // Runs last, once server and world exist; without the SERVER_STARTING it fires, capture
        // stays idle, as captureWaitsForTheServersRegistries expects.
        startGame();
    }

    /**
     * Also called on its own in keepsTheStateAcrossARestart, after SERVER_STOPPING, to act as a
     * second game start.
     */
    private void startGame() {
        FabricLoader.launch(gameDir);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
    }

    @Test
    void startsFromFabricModJsonAndCapturesGeneratedChunks() {
        assertTrue(FabricLoader.getInstance().isModLoaded(LootrCompatMod.MOD_ID));
        class_2595 chest = chest(CHEST_POS, class_2246.CHEST.getDefaultState(), DIAMONDS);
        // One end-of-tick follows the generate event before the chest is expected to be empty, as
        // in load.
        ServerChunkEvents.CHUNK_GENERATE.invoker().onChunkGenerate(world, ruinChunk());
        tick(1);
        assertTrue(chest.method_5438(0).method_7960());
    }

    @Test
    void capturesStructureLootOnceWhenItsChunkLoads() {
        class_2595 chest = chest(CHEST_POS, class_2246.CHEST.getDefaultState(), DIAMONDS);
        // (4,90,4) lies above the piece box, so its diamonds must stay in the world chest.
        class_2595 outsidePieces = chest(new class_2338(4, 90, 4), class_2246.CHEST.getDefaultState(), DIAMONDS);
        load(ruinChunk());
        assertTrue(chest.method_5438(0).method_7960());
        assertTrue(LootrCompatMod.isRegisteredContainer(world, CHEST_POS));
        assertEquals(DIAMONDS.toString(), outsidePieces.method_5438(0).toString());

        // Placed inside the box after the capture; loading the same chunk again must leave its
        // bread, so each chunk is captured once.
        class_2595 placedLater = chest(new class_2338(8, 64, 8), class_2246.CHEST.getDefaultState(), BREAD);
        load(world.method_8497(0, 0));
        assertEquals(BREAD.toString(), placedLater.method_5438(0).toString());
    }

    @Test
    void eachPlayerKeepsTheirOwnLoot() {
        captureChest();
        class_3222 alice = player(CHEST_POS);
        class_3222 bob = player(CHEST_POS);
        // field_5812 means the mod took over the use; the title names the container id and a
        // single chest gives 3 rows.
        assertEquals(class_1269.field_5812, use(alice, CHEST_POS, class_1268.field_5808));
        assertEquals("Loot: minecraft:chest", alice.currentScreenTitle.getString());
        assertEquals(3, alice.currentScreenHandler.getRows());
        // Emptying slot 0 of Alice's copy is how these tests take loot.
        alice.currentScreenHandler.getInventory().method_5447(0, class_1799.field_8037);

        use(alice, CHEST_POS, class_1268.field_5808);
        use(bob, CHEST_POS, class_1268.field_5808);
        // Alice sees her emptied slot 0, while Bob, who never touched the chest, still gets the
        // template of diamonds then bread.
        assertEquals(List.of("empty", BREAD.toString()), firstSlots(alice.currentScreenHandler.getInventory(), 2));
        assertEquals(List.of(DIAMONDS.toString(), BREAD.toString()), firstSlots(bob.currentScreenHandler.getInventory(), 2));
    }

    @Test
    void containerOpensAsUsualWhenUnregisteredOffHandOrNotAllowedToModify() {
        captureChest();
        class_2338 unregistered = new class_2338(8, 64, 8);
        chest(unregistered, class_2246.CHEST.getDefaultState(), DIAMONDS);
        class_3222 player = player(CHEST_POS);
        // (8,64,8) was filled after its chunk was captured and never loaded again, so it is not
        // registered.
        assertEquals(class_1269.field_5811, use(player, unregistered, class_1268.field_5808));
        // The off hand, and then a player who may not modify the world, each get field_5811 even
        // though the chest is registered.
        assertEquals(class_1269.field_5811, use(player, CHEST_POS, class_1268.OFF_HAND));
        player.allowModifyWorld = false;
        assertEquals(class_1269.field_5811, use(player, CHEST_POS, class_1268.field_5808));
    }

    @Test
    void breakingAContainerUnregistersItButBreakingAnOrdinaryBlockBesideDoesNot() {
        captureChest();
        class_3222 player = player(CHEST_POS);
        // (5,64,4), east of the chest; its break reports AIR, so the chest's registration must
        // survive it.
        class_2338 beside = CHEST_POS.method_10093(class_2350.EAST);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, beside, class_2246.AIR.getDefaultState(), null);
        assertEquals(class_1269.field_5812, use(player, CHEST_POS, class_1268.field_5808));
        // Breaking the chest itself, reported with the CHEST state, drops the registration, and
        // the next use gets field_5811.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, CHEST_POS, class_2246.CHEST.getDefaultState(), null);
        assertEquals(class_1269.field_5811, use(player, CHEST_POS, class_1268.field_5808));
    }

    @Test
    void showsParticlesUntilThePlayerTouchesTheLoot() {
        captureChest();
        // Stands 10 blocks east of the chest (14 minus 4) and has not opened it yet.
        class_3222 player = player(new class_2338(14, 64, 4));
        tick(20);
        assertEquals(2, player.receivedParticles.size());

        use(player, CHEST_POS, class_1268.field_5808);
        // Clearing slot 0 counts as touching the loot; once the earlier particles are cleared, 20
        // more ticks must send none.
        player.currentScreenHandler.getInventory().method_5447(0, class_1799.field_8037);
        player.receivedParticles.clear();
        tick(20);
        assertTrue(player.receivedParticles.isEmpty());
    }

    @Test
    void placeStructureCommandCapturesAKnownStructureAndRecordsItsArea() {
        // x 20 lies in chunk (1,0), since 20 >> 4 is 1, so only the placed structure can cover
        // this chest.
        class_2338 placedChest = new class_2338(20, 64, 4);
        class_2595 chest = chest(placedChest, class_2246.CHEST.getDefaultState(), DIAMONDS);
        class_2168 source = new class_2168(world, new class_243(0.5, 64, 0.5));
        // minecraft:village is registered but not a known structure, and cobbleverse:missing is
        // not registered at all, so neither may capture or record an area.
        PlacedStructureTracker.afterCommand(source, "/place structure minecraft:village 16 64 0");
        PlacedStructureTracker.afterCommand(source, "/place structure cobbleverse:missing 16 64 0");
        assertFalse(LootrCompatMod.isManagedStructureArea(world, placedChest));
        assertEquals(DIAMONDS.toString(), chest.method_5438(0).toString());

        // The known ruin placed with its origin at (16,64,0) empties the chest, registers it and
        // marks its spot as a managed structure area.
        PlacedStructureTracker.afterCommand(source, "/place structure cobbleverse:ruin 16 64 0");
        assertTrue(chest.method_5438(0).method_7960());
        assertTrue(LootrCompatMod.isRegisteredContainer(world, placedChest));
        assertTrue(LootrCompatMod.isManagedStructureArea(world, placedChest));
    }

    @Test
    void keepsTheStateAcrossARestart() throws IOException {
        captureChest();
        Path stateFile = gameDir.resolve("syvatec-lootr-compat-state.nbt");
        // Capture alone writes nothing; after 100 ticks the file must exist.
        assertFalse(Files.exists(stateFile));
        tick(100);
        assertTrue(Files.exists(stateFile));

        class_3222 alice = player(CHEST_POS);
        use(alice, CHEST_POS, class_1268.field_5808);
        alice.currentScreenHandler.getInventory().method_5447(0, class_1799.field_8037);
        // Stopping saves Alice's emptied slot before the game is started again.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);

        startGame();
        // After the new start, the chest is still registered and Alice's copy still lacks the
        // diamonds.
        assertEquals(class_1269.field_5812, use(alice, CHEST_POS, class_1268.field_5808));
        assertEquals(List.of("empty", BREAD.toString()), firstSlots(alice.currentScreenHandler.getInventory(), 2));

        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        // Three bytes that do not form a valid state file; launching over them is expected to
        // throw IllegalStateException.
        Files.write(stateFile, new byte[] {1, 2, 3});
        assertThrows(IllegalStateException.class, () -> FabricLoader.launch(gameDir));
    }

    @Test
    void captureWaitsForTheServersRegistries() {
        // A second launch with no SERVER_STARTING after it, so the chunk load that follows must
        // change nothing.
        FabricLoader.launch(gameDir);
        class_2595 chest = chest(CHEST_POS, class_2246.CHEST.getDefaultState(), DIAMONDS);
        load(ruinChunk());
        assertEquals(DIAMONDS.toString(), chest.method_5438(0).toString());
        assertFalse(LootrCompatMod.isRegisteredContainer(world, CHEST_POS));
    }

    @Test
    void supportedContainerIds() {
        // One namespace lands on both sides here (pink against red gilded chest, light blue
        // against oak drawer), so support is not decided by namespace alone, and Lootr's own chest
        // is refused.
        for (String id : List.of("minecraft:chest", "minecraft:trapped_chest", "minecraft:barrel", "cobblemon:pink_gilded_chest",
                "cobblefurnies:dark_freezer", "cobblefurnies:apricorn_nightstand", "cobblefurnies:light_blue_drawer",
                "sophisticatedstorage:chest", "sophisticatedstorage:limited_netherite_barrel_3")) {
            assertTrue(LootrCompatMod.isSupportedContainer(class_2960.of(id)), id);
        }
        for (String id : List.of("minecraft:furnace", "cobblemon:red_gilded_chest", "cobblefurnies:oak_drawer", "lootr:lootr_chest")) {
            assertFalse(LootrCompatMod.isSupportedContainer(class_2960.of(id)), id);
        }
    }

    @Test
    void knownStructureIds() {
        assertTrue(LootrCompatMod.isKnownStructureId(class_2960.of("legendarymonuments:regice_cave")));
        assertTrue(LootrCompatMod.isKnownStructureId(class_2960.of("minecraft:desert_pyramid")));
        // Not known, which is why placing a village captured nothing.
        assertFalse(LootrCompatMod.isKnownStructureId(class_2960.of("minecraft:village")));
    }

    @Test
    void doubleChestHalvesShareOneTemplateUnlessTheOtherHalfIsUnloaded() {
        class_2680 left = class_2246.CHEST.getDefaultState().with(class_2281.field_10770, class_2745.field_12574);
        class_2680 right = class_2246.CHEST.getDefaultState().with(class_2281.field_10770, class_2745.RIGHT);
        class_2338 rightPos = CHEST_POS.method_10093(class_2350.EAST);
        chest(CHEST_POS, left, DIAMONDS);
        chest(rightPos, right, BREAD);
        // x 15 is in chunk (0,0), but its right half at x 16 falls in chunk (1,0), since 16 >> 4
        // is 1, and that chunk is marked unloaded.
        class_2338 edgePos = new class_2338(15, 64, 8);
        chest(edgePos, left, DIAMONDS);
        class_2595 unloadedHalf = chest(edgePos.method_10093(class_2350.EAST), right, BREAD);
        // Row at z 12: x 1 and 3 are left halves, x 2 and 4 right; x 1 and 2 hold diamonds and x 3
        // and 4 bread, so pairing x 2 with x 3 would show bread.
        for (int x = 1; x <= 4; x++) {
            chest(new class_2338(x, 64, 12), x % 2 == 1 ? left : right, x <= 2 ? DIAMONDS : BREAD);
        }
        world.method_8497(1, 0).setLoadedToWorld(false);
        load(ruinChunk());

        class_3222 player = player(CHEST_POS);
        use(player, rightPos, class_1268.field_5808);
        class_1263 screen = player.currentScreenHandler.getInventory();
        // Opening the right half shows the whole pair: 6 rows, the left half's diamonds in slot 0
        // and the right half's bread in slot 27, where the second half begins.
        assertEquals(6, player.currentScreenHandler.getRows());
        assertEquals(List.of(DIAMONDS.toString(), BREAD.toString()), List.of(screen.method_5438(0).toString(), screen.method_5438(27).toString()));
        assertTrue(LootrCompatMod.isRegisteredContainer(world, CHEST_POS));
        use(player, new class_2338(2, 64, 12), class_1268.field_5808);
        screen = player.currentScreenHandler.getInventory();
        // x 2 pairs with x 1, so both halves show diamonds.
        assertEquals(List.of(DIAMONDS.toString(), DIAMONDS.toString()), List.of(screen.method_5438(0).toString(), screen.method_5438(27).toString()));

        use(player, edgePos, class_1268.field_5808);
        // The edge half opens alone with 3 rows, and its unloaded partner keeps its bread.
        assertEquals(3, player.currentScreenHandler.getRows());
        assertEquals(BREAD.toString(), unloadedHalf.method_5438(0).toString());
    }

    @Test
    void sophisticatedStorageIsReadAndEmptiedThroughItsWrapper() {
        // 30 slots, so slot 29 is the last one; it is filled through the storage wrapper's
        // inventory handler.
        StorageBlockEntity barrel = new StorageBlockEntity(CHEST_POS, 30);
        world.setBlockState(CHEST_POS, barrel.method_11010());
        world.addBlockEntity(barrel);
        barrel.getStorageWrapper().getInventoryHandler().setStackInSlot(29, DIAMONDS);
        load(ruinChunk());
        // Capture must empty that same slot through the wrapper.
        assertTrue(barrel.getStorageWrapper().getInventoryHandler().getStackInSlot(29).method_7960());

        class_3222 player = player(CHEST_POS);
        assertEquals(class_1269.field_5812, use(player, CHEST_POS, class_1268.field_5808));
        // The player's copy keeps the slot index 29.
        assertEquals(DIAMONDS.toString(), player.currentScreenHandler.getInventory().method_5438(29).toString());
    }

    @Test
    void ftbChunksClaimsDecideWhenThatModIsLoaded() {
        captureChest();
        class_3222 owner = player(CHEST_POS);
        class_3222 stranger = player(CHEST_POS);
        FabricLoader.getInstance().addMod("ftbchunks");
        FTBChunksAPI.api().setManager(new ClaimedChunkManager());
        // The owner's claim covers chunk (0,0), which holds the chest.
        FTBChunksAPI.api().getManager().claim(new class_1923(CHEST_POS), owner.method_5667());
        owner.allowModifyWorld = false;
        // The owner gets the loot even with allowModifyWorld false, so the claim decides instead
        // of that flag, while the stranger gets field_5811.
        assertEquals(class_1269.field_5812, use(owner, CHEST_POS, class_1268.field_5808));
        assertEquals(class_1269.field_5811, use(stranger, CHEST_POS, class_1268.field_5808));
        // Removes the manager again so the claim does not reach later tests.
        FTBChunksAPI.api().setManager(null);
    }

    @Test
    void placeStructureCommandParsing() {
        class_2595 relative = chest(new class_2338(36, 64, 4), class_2246.CHEST.getDefaultState(), DIAMONDS);
        class_2595 atSource = chest(new class_2338(52, 64, 4), class_2246.CHEST.getDefaultState(), DIAMONDS);
        // ~16 from the source's x of 20 gives origin x 36, where the chest stands; the missing
        // leading slash is accepted too.
        PlacedStructureTracker.afterCommand(new class_2168(world, new class_243(20, 64, 0)), "place structure cobbleverse:ruin ~16 ~ ~");
        // With no coordinates, the source at x 50 is the origin, and the chest stands at x 52.
        PlacedStructureTracker.afterCommand(new class_2168(world, new class_243(50, 64, 0)), "/place structure cobbleverse:ruin");
        assertTrue(relative.method_5438(0).method_7960());
        assertTrue(atSource.method_5438(0).method_7960());

        class_2168 source = new class_2168(world, new class_243(0, 64, 0));
        // An invalid coordinate (~x) and an id in capitals are both rejected, so (4,64,4) is never
        // recorded.
        PlacedStructureTracker.afterCommand(source, "/place structure cobbleverse:ruin ~x 64 0");
        PlacedStructureTracker.afterCommand(source, "/place structure Cobbleverse:Ruin");
        assertFalse(LootrCompatMod.isManagedStructureArea(world, new class_2338(4, 64, 4)));
    }

    @Test
    void inventoryPutBackToTheTemplateDropsThePlayersEntry() throws IOException {
        captureChest();
        class_3222 player = player(CHEST_POS);
        use(player, CHEST_POS, class_1268.field_5808);
        class_1263 screen = player.currentScreenHandler.getInventory();
        screen.method_5447(0, class_1799.field_8037);
        assertEquals(1, savedPlayerEntries().size());
        // Putting the same diamonds back makes her copy match the template again, which must
        // remove her saved entry.
        screen.method_5447(0, DIAMONDS);
        assertEquals(Set.of(), savedPlayerEntries());
    }

    private Set<String> savedPlayerEntries() throws IOException {
        // Stopping the server forces a save; the file is then read back and the keys of its
        // players compound listed.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        return class_2507.method_30613(gameDir.resolve("syvatec-lootr-compat-state.nbt"), class_2505.method_53898()).method_10562("players").getKeys();
    }

    private void captureChest() {
        // Diamonds in slot 0 and bread in slot 1, then a chunk load captures them.
        chest(CHEST_POS, class_2246.CHEST.getDefaultState(), DIAMONDS, BREAD);
        load(ruinChunk());
    }

    private class_2595 chest(class_2338 pos, class_2680 state, class_1799... stacks) {
        class_2595 chest = new class_2595(pos, state);
        // The block state is set before the block entity is added; stacks fill slots from 0
        // upwards.
        world.setBlockState(pos, state);
        world.addBlockEntity(chest);
        for (int slot = 0; slot < stacks.length; slot++) {
            chest.method_5447(slot, stacks[slot]);
        }
        return chest;
    }

    private class_2818 ruinChunk() {
        class_2818 chunk = world.method_8497(0, 0);
        // Gives the chunk at (0,0) a ruin start with the single shared piece.
        chunk.setStructureStart(new class_3449(ruin, List.of(new class_3443(PIECE))));
        return chunk;
    }

    private void load(class_2818 chunk) {
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, chunk);
        // One end-of-tick follows each load, because the tests check results right after it.
        tick(1);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    private class_3222 player(class_2338 pos) {
        // A random UUID makes each call a separate player with a separate copy; the player also
        // goes into the server's player list.
        class_3222 player = new class_3222(world, UUID.randomUUID(), pos);
        server.method_3760().method_14571().add(player);
        return player;
    }

    private class_1269 use(class_3222 player, class_2338 pos, class_1268 hand) {
        // Returns whatever the block-use listeners answer, field_5811 when none takes over.
        return UseBlockCallback.EVENT.invoker().interact(player, world, hand, new class_3965(pos));
    }

    private static List<String> firstSlots(class_1263 inventory, int count) {
        // Slots are compared as strings throughout, with an empty slot reading "empty".
        return java.util.stream.IntStream.range(0, count).mapToObj(slot -> inventory.method_5438(slot).toString()).toList();
    }
}
