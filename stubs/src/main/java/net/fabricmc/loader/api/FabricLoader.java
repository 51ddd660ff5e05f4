// Stand-in for Fabric Loader: finds every fabric.mod.json on the class path and starts its main entry points; not Fabric's code.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;

public final class FabricLoader {
    private static FabricLoader instance = new FabricLoader(Path.of("."));

    private final Path gameDir;
    private final Set<String> loadedMods = new HashSet<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /**
     * Only ids found in a fabric.mod.json or given to addMod count here, unlike Fabric, which also
     * reports built-in mods such as minecraft and java.
     */
    public boolean isModLoaded(String modId) {
        return loadedMods.contains(modId);
    }

    // A mod that is loaded without a fabric.mod.json on this class path
    public void addMod(String modId) {
        loadedMods.add(modId);
    }

    // Starts a new game process over the game folder: no listeners yet, then each mod's main entry points
    public static void launch(Path gameDir) {
        Event.clearAll();
        instance = new FabricLoader(gameDir);
        List<String> entrypoints = new ArrayList<>();
        try {
            for (URL file : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    instance.loadedMods.add(mod.get("id").getAsString());
                    JsonObject modEntrypoints = mod.getAsJsonObject("entrypoints");
                    if (modEntrypoints != null && modEntrypoints.has("main")) {
                        // Each main entry point must be a plain class name string here, whereas
                        // Fabric also accepts objects with a value and an adapter, and method or
                        // field references.
                        for (JsonElement entrypoint : modEntrypoints.getAsJsonArray("main")) {
                            entrypoints.add(entrypoint.getAsString());
                        }
                    }
                }
            }
            for (String entrypoint : entrypoints) {
                Class<?> type = Class.forName(entrypoint, true, Thread.currentThread().getContextClassLoader());
                ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start a mod's entry point", e);
        }
    }
}
