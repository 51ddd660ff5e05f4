// Stand-in for Minecraft 1.21.1's ChestBlock (class_2281) and its state properties; not the game's code.
package net.minecraft;

import java.util.Map;

public class class_2281 extends class_2248 {
    public static final class_2769<class_2745> field_10770 = new class_2769<>("type");
    public static final class_2769<class_2350> field_10768 = new class_2769<>("facing");

    public class_2281() {
        super(Map.of(field_10770, class_2745.field_12569, field_10768, class_2350.NORTH));
    }
}
