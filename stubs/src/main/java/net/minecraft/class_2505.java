// Stand-in for Minecraft 1.21.1's NbtSizeTracker (class_2505): the unlimited one sets no bound; not the game's code.
package net.minecraft;

public final class class_2505 {
    private class_2505() {
    }

    public static class_2505 method_53898() {
        return new class_2505();
    }
}
