// Stand-in for Minecraft's MaceItem (intermediary class_9362), for building and running the mod outside the game.
package net.minecraft;

public class class_9362 extends class_1792 {
    /** canSmashAttack: falling far enough and not gliding. */
    public static boolean method_58659(class_1309 user) {
        return user.field_6017 > 1.5F && !user.method_6128();
    }
}
