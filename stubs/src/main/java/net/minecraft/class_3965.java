// Stand-in for Minecraft 1.21.1's BlockHitResult (class_3965): the block a player clicked; not the game's code.
package net.minecraft;

public final class class_3965 {
    private final class_2338 blockPos;

    public class_3965(class_2338 blockPos) {
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() {
        return blockPos;
    }
}
