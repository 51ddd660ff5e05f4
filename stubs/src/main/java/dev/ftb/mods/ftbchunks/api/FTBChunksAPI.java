// Stand-in for FTB Chunks' API: the claim manager, once the server has loaded it; not FTB's code.
package dev.ftb.mods.ftbchunks.api;

public final class FTBChunksAPI {
    private static final FTBChunksAPI API = new FTBChunksAPI();

    private ClaimedChunkManager manager;

    public static FTBChunksAPI api() {
        return API;
    }

    public boolean isManagerLoaded() {
        return manager != null;
    }

    public ClaimedChunkManager getManager() {
        return manager;
    }

    /**
     * FTB Chunks' own API offers no such setter.
     */
    public void setManager(ClaimedChunkManager manager) {
        this.manager = manager;
    }
}
