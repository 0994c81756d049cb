// Stand-in for the Fabric loader's class loader: defines the game's, the mods' and the scenario runner's classes
// from class-path bytes passed through the Mixin transformer; libraries and the launcher come from the parent.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

final class LauncherClassLoader extends ClassLoader {
    static final LauncherClassLoader INSTANCE = new LauncherClassLoader();
    private static final String[] PARENT_FIRST = {"java.", "javax.", "sun.", "jdk.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.google.", "org.joml.", "org.slf4j.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "standin.Launcher"};

    private LauncherClassLoader() {
        super("standin", Launcher.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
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

    static byte[] bytes(ClassLoader from, String name) {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
