// Stand-in for Minecraft 1.21.1's NbtInt (class_2497); not the game's code.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2497(int value) implements class_2520 {
    @Override
    public byte getType() {
        return 3;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(value);
    }
}
