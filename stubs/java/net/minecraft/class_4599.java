// Stand-in for Minecraft's RenderBuffers (intermediary class_4599), for building and running the mod outside the game.
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 bufferSource = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() { return bufferSource; }
}
