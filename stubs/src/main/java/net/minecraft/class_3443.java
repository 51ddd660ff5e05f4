// Stand-in for Minecraft 1.21.1's StructurePiece (class_3443); not the game's code.
package net.minecraft;

public class class_3443 {
    private final class_3341 boundingBox;

    public class_3443(class_3341 boundingBox) {
        this.boundingBox = boundingBox;
    }

    public class_3341 method_14935() {
        return boundingBox;
    }
}
