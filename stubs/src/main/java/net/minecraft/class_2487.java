// Stand-in for Minecraft 1.21.1's NbtCompound (class_2487): named tags; not the game's code.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10569(String key, int value) {
        entries.put(key, new class_2497(value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    public Set<String> getKeys() {
        return entries.keySet();
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public boolean method_10573(String key, int type) {
        // Type 99 matches nothing here, whereas the game treats it as any numeric tag.
        return entries.containsKey(key) && entries.get(key).getType() == type;
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public int method_10550(String key) {
        // Reads only an int tag, where the game also reads other numeric tags such as byte or long
        // and converts them.
        return entries.get(key) instanceof class_2497 value ? value.value() : 0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 value ? value.value() : "";
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.heldType() == type)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            output.writeByte(entry.getValue().getType());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }
}
