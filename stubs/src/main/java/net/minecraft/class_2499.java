// Stand-in for Minecraft 1.21.1's NbtList (class_2499): a list of tags of one type; not the game's code.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        // Accepts any tag type, where the game's list refuses a tag whose type differs from the
        // type it already holds.
        elements.add(index, element);
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        return elements.set(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return elements.remove(index);
    }

    public class_2487 method_10602(int index) {
        return elements.get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    public String method_10608(int index) {
        return elements.get(index) instanceof class_2519 string ? string.value() : "";
    }

    byte heldType() {
        return elements.isEmpty() ? 0 : elements.get(0).getType();
    }

    @Override
    public byte getType() {
        return 9;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(heldType());
        output.writeInt(elements.size());
        for (class_2520 element : elements) {
            element.write(output);
        }
    }
}
