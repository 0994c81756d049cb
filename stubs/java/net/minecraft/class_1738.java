// Stand-in for Minecraft's ArmorItem (intermediary class_1738), for building and running the mod outside the game.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_6880<class_1741> material;

    public class_1738(class_6880<class_1741> material) { this.material = material; }

    /** getMaterial. */
    public class_6880<class_1741> method_7686() { return material; }
}
