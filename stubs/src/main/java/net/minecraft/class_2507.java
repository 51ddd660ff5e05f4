// Stand-in for Minecraft 1.21.1's NbtIo (class_2507): reads and writes gzipped NBT files; not the game's code.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {
    }

    /**
     * The size tracker is ignored here, so no size or depth limit applies, unlike the game's
     * NbtIo.
     */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (input.readByte() != 10) {
                throw new IOException("Root tag must be a compound: " + path);
            }
            input.readUTF();
            return (class_2487) read(input, (byte) 10);
        }
    }

    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            output.writeByte(10);
            output.writeUTF("");
            nbt.write(output);
        }
    }

    private static class_2520 read(DataInput input, byte type) throws IOException {
        // Only int, string, list and compound tags can be read, and any other type throws an
        // IOException, where the game reads every tag type.
        switch (type) {
            case 3:
                return new class_2497(input.readInt());
            case 8:
                return class_2519.method_23256(input.readUTF());
            case 9: {
                byte heldType = input.readByte();
                int size = input.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    list.add(read(input, heldType));
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (byte entryType = input.readByte(); entryType != 0; entryType = input.readByte()) {
                    compound.method_10566(input.readUTF(), read(input, entryType));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
