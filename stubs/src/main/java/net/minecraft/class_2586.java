// Stand-in for Minecraft 1.21.1's BlockEntity (class_2586); not the game's code.
package net.minecraft;

public abstract class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;

    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    public class_2680 method_11010() {
        return state;
    }

    public class_2338 method_11016() {
        return pos;
    }
}
