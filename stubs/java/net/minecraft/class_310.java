// Stand-in for Minecraft's Minecraft client (intermediary class_310), for building and running the mod outside the game.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import standin.Trace;

public class class_310 {
    private static class_310 instance;
    private final Thread thread = Thread.currentThread();
    private final class_3304 resourceManager = new class_3304();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_636 field_1761 = new class_636();
    public class_315 field_1690 = new class_315();
    public class_757 field_1773;
    public final class_761 field_1769 = new class_761();
    public class_437 field_1755;
    /** Stand-in: render-side services, set by whoever builds them. */
    public class_1060 textureManager;
    public class_1092 modelManager;
    public class_898 entityRenderDispatcher;

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public class_3300 method_1478() { return resourceManager; }

    /** Stand-in: the resource manager with its pack list. */
    public class_3304 standin$resources() { return resourceManager; }

    public boolean method_18854() { return Thread.currentThread() == thread; }

    public class_1060 method_1531() { return textureManager; }

    public class_1092 method_1554() { return modelManager; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    /** tick: the game's body ticks the player (tick count, use ticks, swing, walk bob). */
    public void method_1574() {
        if (field_1724 != null) field_1724.method_5773();
    }

    /** startAttack: swings the main hand. */
    public boolean method_1536() {
        if (field_1724 == null) return false;
        field_1724.method_7350();
        field_1724.method_6104(class_1268.field_5808);
        return false;
    }

    /** Stand-in: the end of the game's constructor, once its managers are set: the start-up load of the packs. */
    public void standin$start() {
        load().join();
    }

    /** reloadResources: a later load of the packs (F3+T, a pack change). */
    public CompletableFuture<Void> method_1521() {
        Trace.log("reloadResources");
        return load().thenApply(done -> null);
    }

    private CompletableFuture<?> load() {
        return resourceManager.method_18232(Runnable::run, Runnable::run, CompletableFuture.completedFuture(null),
                resourceManager.method_29213().toList()).method_18364();
    }
}
