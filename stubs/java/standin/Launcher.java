// Stand-in for the Fabric loader's start: boots Mixin with the mixin configs of every fabric.mod.json on the class
// path, then runs a scenario (standin.Scenario) through the class loader that applies them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class Launcher {
    private static boolean booted;

    public static void main(String[] args) throws Throwable {
        if (args.length != 1) {
            System.err.println("usage: java standin.Launcher <scenario file>");
            System.exit(2);
        }
        try {
            Class.forName("standin.Scenario", true, boot()).getMethod("run", Path.class).invoke(null, Path.of(args[0]));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Boots Mixin once per JVM; returns the class loader that defines the game and mod classes with mixins applied. */
    public static synchronized ClassLoader boot() {
        if (booted) return LauncherClassLoader.INSTANCE;
        try {
            MixinBootstrap.init();
            Mixins.registerErrorHandlerClass(FailFast.class.getName());
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonArray mixins = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mixins");
                    if (mixins == null) continue;
                    for (JsonElement entry : mixins) {
                        Mixins.addConfiguration(entry.isJsonObject()
                                ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                    }
                }
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException("Mixin boot failed", e);
        }
        booted = true;
        return LauncherClassLoader.INSTANCE;
    }

    /** Makes every mixin prepare or apply error stop the run, whatever the config's "required" says. */
    public static final class FailFast implements IMixinErrorHandler {
        @Override
        public ErrorAction onPrepareError(IMixinConfig config, Throwable th, IMixinInfo mixin, ErrorAction action) {
            return ErrorAction.ERROR;
        }

        @Override
        public ErrorAction onApplyError(String target, Throwable th, IMixinInfo mixin, ErrorAction action) {
            return ErrorAction.ERROR;
        }
    }
}
