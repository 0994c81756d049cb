// Stand-in for Minecraft's ItemTags (intermediary class_3489), for building and running the mod outside the game.
package net.minecraft;

public final class class_3489 {
    /** dyeable: the items a dye colours (class_1802 puts the leather armour in it). */
    public static final class_6862<class_1792> field_48803 = class_6862.method_40092(class_7924.field_41197,
            class_2960.method_60656("dyeable"));
}
