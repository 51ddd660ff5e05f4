// Stand-in for Minecraft 1.21.1's StructureStart (class_3449): a generated structure and its pieces; not the game's code.
package net.minecraft;

import java.util.List;

public final class class_3449 {
    public static final class_3449 DEFAULT = new class_3449(null, List.of());

    private final class_3195 structure;
    private final List<class_3443> children;

    public class_3449(class_3195 structure, List<class_3443> children) {
        this.structure = structure;
        this.children = children;
    }

    public boolean method_16657() {
        return !children.isEmpty();
    }

    public class_3341 method_14969() {
        return class_3341.encompass(children.stream().map(class_3443::method_14935).toList());
    }

    public class_3195 method_16656() {
        return structure;
    }

    public List<class_3443> method_14963() {
        return children;
    }
}
