// Stand-in for Fabric Loader's ModInitializer: a mod's main entry point; not Fabric's code.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
