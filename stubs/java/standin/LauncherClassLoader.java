// Stand-in for the Fabric loader's class loader: defines the game's, the mods' and the scenario runner's classes
// from class-path bytes passed through the Mixin transformer; libraries and the launcher come from the parent.
// Other mods' stand-ins stay absent until a scenario's `mod <id>` installs them.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LauncherClassLoader extends ClassLoader {
    static final LauncherClassLoader INSTANCE = new LauncherClassLoader();
    private static final String[] PARENT_FIRST = {"java.", "javax.", "sun.", "jdk.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.google.", "org.joml.", "org.slf4j.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "standin.Launcher"};
    /** The packages of the other mods that the mod reaches by class name, by mod id. */
    private static final Map<String, String> MODS = Map.of("iris", "net.irisshaders.", "geckolib", "software.bernie.",
            "swordblockingmechanics", "fuzs.", "spatialgui", "spatialgui.");
    /** A class whose loading starts the mod (registers its items), by mod id. */
    private static final Map<String, String> STARTS = Map.of("geckolib", "software.bernie.example.GeckoArmorItem");
    private static final Set<String> installed = new HashSet<>();

    private LauncherClassLoader() {
        super("standin", Launcher.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        for (Map.Entry<String, String> mod : MODS.entrySet()) {
            if (name.startsWith(mod.getValue()) && !installed.contains(mod.getKey())) throw new ClassNotFoundException(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                // null bytes ask the transformer for a class Mixin generates (e.g. a mixin's inner class copy)
                byte[] b = LauncherMixinService.transformer.transformClassBytes(name, name, bytes(getParent(), name));
                if (b == null) throw new ClassNotFoundException(name);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** Makes another mod present: its classes load from now on. */
    public static void addMod(String id) {
        if (!MODS.containsKey(id)) throw new IllegalArgumentException("no stand-in for mod " + id + "; known: " + MODS.keySet());
        installed.add(id);
        try {
            if (STARTS.containsKey(id)) Class.forName(STARTS.get(id), true, INSTANCE);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(ClassLoader from, String name) {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
