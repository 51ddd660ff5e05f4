// An example that plays the host with the stand-ins of this folder: it starts every mod on the class path as Fabric
// Loader does, then does what a Minecraft server would around one structure chest, and prints what happens.
package example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2595;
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

public final class HostExample {
    private HostExample() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Files.createTempDirectory("lootrcompat-game");
        FabricLoader.launch(gameDir);

        class_3341 piece = new class_3341(0, 60, 0, 15, 70, 15);
        class_3195 ruin = new class_3195(piece);
        class_2378<class_3195> structures = new class_2378<>(class_7924.field_41246);
        class_2378.register(structures, class_2960.of("cobbleverse:ruin"), ruin);
        MinecraftServer server = new MinecraftServer(new class_5455(structures));
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);

        class_3218 world = new class_3218(server, class_1937.OVERWORLD, 0L);
        class_2818 chunk = world.method_8497(0, 0);
        chunk.setStructureStart(new class_3449(ruin, List.of(new class_3443(piece))));
        class_2338 chestPos = new class_2338(4, 64, 4);
        class_2595 chest = new class_2595(chestPos, class_2246.CHEST.getDefaultState());
        world.setBlockState(chestPos, chest.method_11010());
        world.addBlockEntity(chest);
        chest.method_5447(0, new class_1799(class_2960.of("minecraft:diamond"), 3));
        chest.method_5447(1, new class_1799(class_2960.of("cobblemon:poke_ball"), 8));
        chest.method_5447(2, new class_1799(class_2960.of("minecraft:bread"), 5));
        System.out.println("The world chest before its chunk loads: " + stacks(chest));

        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, chunk);
        tick(server, 1);
        System.out.println("The world chest after its chunk loaded: " + stacks(chest));

        class_3222 alice = join(server, world, "Alice");
        class_3222 bob = join(server, world, "Bob");
        open(world, "Alice", alice, chestPos);
        open(world, "Bob", bob, chestPos);
        System.out.println("Alice takes her stack of slot 0");
        alice.currentScreenHandler.getInventory().method_5447(0, class_1799.field_8037);
        open(world, "Alice", alice, chestPos);
        open(world, "Bob", bob, chestPos);
        System.out.println("The world chest: " + stacks(chest));

        tick(server, 101);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        try (Stream<Path> files = Files.list(gameDir)) {
            for (Path file : files.toList()) {
                System.out.println("State file " + file.getFileName() + ": " + Files.size(file) + " bytes");
            }
        }
    }

    private static class_3222 join(MinecraftServer server, class_3218 world, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(world, uuid, new class_2338(0, 64, 0));
        server.method_3760().method_14571().add(player);
        return player;
    }

    private static void open(class_3218 world, String name, class_3222 player, class_2338 pos) {
        UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, new class_3965(pos));
        System.out.println(name + " opens \"" + player.currentScreenTitle.getString() + "\" (" + player.currentScreenHandler.getRows() + " rows): "
                + stacks(player.currentScreenHandler.getInventory()));
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    private static List<String> stacks(class_1263 inventory) {
        List<String> out = new ArrayList<>();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (!inventory.method_5438(slot).method_7960()) {
                out.add("slot " + slot + ": " + inventory.method_5438(slot));
            }
        }
        return out;
    }
}
