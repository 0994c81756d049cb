// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898), for building and running the mod outside the game.
package net.minecraft;

/** Only players have a renderer here: the wide or the slim one, as the scenario's skin says. */
public class class_898 {
    private final class_1007 wide;
    private final class_1007 slim;
    /** Stand-in only: whether the local player's skin has slim arms. */
    public boolean standin$slim;
    /** Stand-in only: the packed light at the player (block and sky light levels set by the scenario). */
    public int standin$light = class_765.method_23687(15, 15);

    public class_898(class_1092 models) {
        wide = new class_1007(false, models);
        slim = new class_1007(true, models);
    }

    public class_1007 method_3953(class_1297 entity) {
        return entity instanceof class_742 ? (standin$slim ? slim : wide) : null;
    }

    public int method_23839(class_1297 entity, float partialTick) { return standin$light; }
}
