// Stand-in for Minecraft's Options (intermediary class_315), for building and running the mod outside the game.
package net.minecraft;

public class class_315 {
    /** keyJump, keyUse, keyAttack. */
    public final class_304 field_1903 = new class_304();
    public final class_304 field_1904 = new class_304();
    public final class_304 field_1886 = new class_304();
    private class_5498 cameraType = class_5498.field_26664;

    public class_5498 method_31044() { return cameraType; }

    public void method_31043(class_5498 type) { cameraType = type; }
}
