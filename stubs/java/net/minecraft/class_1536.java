// Stand-in for Minecraft's FishingHook (intermediary class_1536), for building and running the mod outside the game.
package net.minecraft;

public class class_1536 extends class_1297 {
    private final class_1657 owner;

    /** Stand-in: cast by its owner, it lies four blocks ahead of their feet. */
    public class_1536(class_1937 level, class_1657 owner) {
        super(level);
        this.owner = owner;
        double yaw = Math.toRadians(owner.method_36454());
        method_5814(owner.method_23317() - 4 * Math.sin(yaw), owner.method_23318(), owner.method_23321() + 4 * Math.cos(yaw));
    }

    /** getPlayerOwner. */
    public class_1657 method_6947() { return owner; }
}
