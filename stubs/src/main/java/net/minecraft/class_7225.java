// Stand-in for Minecraft 1.21.1's RegistryWrapper (class_7225); not the game's code.
package net.minecraft;

public interface class_7225 {
    // RegistryWrapper.WrapperLookup: what item stacks are encoded with
    interface class_7874 {
    }
}
