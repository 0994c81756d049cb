// Stand-in for the Iris mod's public API (shader packs): whether a shader pack is in use, read as Iris keeps it in
// iris.properties in the game's config folder (shaderPack names the pack, enableShaders=false turns packs off).
package net.irisshaders.iris.api.v0;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;
import net.fabricmc.loader.api.FabricLoader;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    private IrisApi() {}

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(FabricLoader.getInstance().getConfigDir().resolve("iris.properties"))) {
            settings.load(in);
        } catch (IOException e) {
            return false;
        }
        return !settings.getProperty("shaderPack", "").isEmpty() && !"false".equals(settings.getProperty("enableShaders"));
    }
}
