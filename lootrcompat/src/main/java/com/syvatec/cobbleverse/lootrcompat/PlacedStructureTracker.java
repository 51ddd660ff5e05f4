/*
 * Follows executed commands of the form "place structure <id> [x y z]" so structures placed by
 * command become managed like generated ones. afterCommand parses the text, looks the id up in the
 * structure registry and passes the entry to mark, which regenerates the structure start at the
 * target chunk. A valid start has its bounding box recorded through
 * LootrCompatMod.markPlacedStructureArea and is handed to StructureContainerIndexer for scanning.
 * Unparsable commands, unknown ids and ids rejected by isKnownStructureId do nothing.
 */
package com.syvatec.cobbleverse.lootrcompat;

import java.util.Locale;

import net.minecraft.class_1923;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3449;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class PlacedStructureTracker {
    private PlacedStructureTracker() {
    }

    public static void afterCommand(class_2168 source, String command) {
        PlacedStructureCommand placedStructure = parse(command, source);
        if (placedStructure == null) {
            return;
        }

        class_3218 world = source.method_9225();
        class_2378<class_3195> structures = source.method_30497().method_30530(class_7924.field_41246);
        structures.method_40264(class_5321.method_29179(class_7924.field_41246, placedStructure.structureId()))
                .ifPresent(entry -> mark(world, source, placedStructure.structureId(), entry.comp_349(), placedStructure.pos()));
    }

    public static void mark(class_3218 world, class_2168 source, class_2960 structureId, class_3195 structure, class_2338 pos) {
        if (!LootrCompatMod.isKnownStructureId(structureId)) {
            return;
        }

        // Regenerates the structure start at the given chunk to learn its bounding box.
        class_2794 chunkGenerator = world.method_14178().method_12129();
        class_3449 start = structure.method_41614(
                source.method_30497(),
                chunkGenerator,
                chunkGenerator.method_12098(),
                world.method_14178().method_41248(),
                world.method_14183(),
                world.method_8412(),
                new class_1923(pos),
                0,
                world,
                biome -> true
        );

        // Only a start whose method_16657 is true has a box to record.
        if (start.method_16657()) {
            LootrCompatMod.markPlacedStructureArea(world, structureId, start.method_14969());
            StructureContainerIndexer.scanPlacedStructure(world, start);
        }
    }

    /**
     * The prefix test ignores case, but the id is taken from the original text. Example: "/place
     * structure cobblemon:ruin ~ ~5 ~" splits into six parts, so the position becomes the source
     * position plus 5 on y. With fewer than six parts the source position is used, and an
     * unreadable coordinate drops the whole command.
     */
    private static PlacedStructureCommand parse(String command, class_2168 source) {
        String normalized = stripCommandPrefix(command);
        if (!normalized.toLowerCase(Locale.ROOT).startsWith("place structure ")) {
            return null;
        }

        String[] parts = normalized.split("\\s+");
        if (parts.length < 3) {
            return null;
        }

        class_2960 structureId = class_2960.method_12829(parts[2]);
        if (structureId == null) {
            return null;
        }

        class_2338 pos = class_2338.method_49638(source.method_9222());
        if (parts.length >= 6) {
            class_2338 parsedPos = parseSimplePos(parts[3], parts[4], parts[5], source);
            if (parsedPos == null) {
                return null;
            }

            pos = parsedPos;
        }

        return new PlacedStructureCommand(structureId, pos);
    }

    private static String stripCommandPrefix(String command) {
        String trimmed = command.trim();
        return trimmed.startsWith("/") ? trimmed.substring(1).trim() : trimmed;
    }

    private static class_2338 parseSimplePos(String x, String y, String z, class_2168 source) {
        try {
            class_2338 origin = class_2338.method_49638(source.method_9222());
            return new class_2338(
                    parseCoordinate(x, origin.method_10263()),
                    parseCoordinate(y, origin.method_10264()),
                    parseCoordinate(z, origin.method_10260())
            );
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Handles "~", "~N" relative to origin and plain integers: with origin 10, "~-3" gives 7.
     * Anything else, such as "^1" or "12.5", throws NumberFormatException, which parseSimplePos
     * turns into null.
     */
    private static int parseCoordinate(String coordinate, int origin) {
        if (coordinate.equals("~")) {
            return origin;
        }

        if (coordinate.startsWith("~")) {
            return origin + Integer.parseInt(coordinate.substring(1));
        }

        return Integer.parseInt(coordinate);
    }

    private record PlacedStructureCommand(class_2960 structureId, class_2338 pos) {
    }
}
