// Stand-in for Minecraft 1.21.1's ChestBlockEntity (class_2595): a vanilla container that holds 27 stacks; not the game's code.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_1277 stacks = new class_1277(27);

    public class_2595(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    @Override
    public int method_5439() {
        return stacks.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.method_5447(slot, stack);
    }

    /**
     * Empty; the game's marks its chunk unsaved.
     */
    @Override
    public void method_5431() {
    }
}
