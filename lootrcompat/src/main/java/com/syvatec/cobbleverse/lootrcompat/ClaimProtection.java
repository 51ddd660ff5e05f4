/*
 * Decides whether a player may interact with a block position by asking the ftbchunks claim
 * manager through reflection when that mod is loaded. When the mod is absent, its manager is not
 * loaded, or any reflective or linkage step fails, the answer falls back to the player's own
 * method_7294 result. Because all ftbchunks types are reached by name, the class runs whether or
 * not ftbchunks is on the classpath.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

final class ClaimProtection {
    private ClaimProtection() {
    }

    static boolean mayInteract(class_3222 player, class_1268 hand, class_2338 pos) {
        if (!FabricLoader.getInstance().isModLoaded("ftbchunks")) {
            return player.method_7294();
        }

        try {
            Object manager = getProtectionManager();
            if (manager == null) {
                return player.method_7294();
            }

            Class<?> protectionClass = Class.forName("dev.ftb.mods.ftbchunks.api.Protection");
            Object protection = protectionClass.getField("INTERACT_BLOCK").get(null);
            Method shouldPreventInteraction = manager.getClass().getMethod(
                    "shouldPreventInteraction",
                    class_1297.class,
                    class_1268.class,
                    class_2338.class,
                    protectionClass,
                    class_1297.class
            );
            // The trailing null fills the second class_1297 parameter of the looked-up signature;
            // the manager reports whether to prevent the interaction, so the result is negated to
            // mean "allowed".
            boolean prevented = (Boolean) shouldPreventInteraction.invoke(manager, player, hand, pos, protection, null);
            return !prevented;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return player.method_7294();
        }
    }

    private static Object getProtectionManager() throws ReflectiveOperationException {
        Class<?> apiClass = Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI");
        Object api = apiClass.getMethod("api").invoke(null);
        boolean loaded = (Boolean) api.getClass().getMethod("isManagerLoaded").invoke(api);
        // A null result, meaning the manager is not loaded yet, makes mayInteract use the same
        // fallback as when the mod is absent.
        return loaded ? api.getClass().getMethod("getManager").invoke(api) : null;
    }
}
