// Stand-in for FTB Chunks' Protection: what a claim protects; not FTB's code.
package dev.ftb.mods.ftbchunks.api;

public final class Protection {
    public static final Protection INTERACT_BLOCK = new Protection();

    private Protection() {
    }
}
