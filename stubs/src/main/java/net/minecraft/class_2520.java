// Stand-in for Minecraft 1.21.1's NbtElement (class_2520): a tag that knows its type id and writes itself; not the game's code.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte getType();

    void write(DataOutput output) throws IOException;
}
