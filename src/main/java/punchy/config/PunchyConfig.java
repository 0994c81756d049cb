/*
 * The mod's settings, read with Gson from punchy.json in the game's config folder. A missing or
 * unreadable file, or a missing key, keeps the default. load() reads the file again; the resource
 * reload calls it. The item blacklist holds item ids or #tags; the hand blacklist holds
 * "main_hand" or "off_hand". A blacklisted hand, or a hand holding a blacklisted item, is left to
 * vanilla.
 */
package punchy.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

import punchy.client.bedrockitems.BedrockItemSystem;

public final class PunchyConfig {
    private static Settings settings;

    private PunchyConfig() {
    }

    /** The file's form: every field is an optional key. */
    private static final class Settings {
        boolean modEnabled = true;
        boolean emptyHandVanilla = false;
        boolean showEmptyOffhand = false;
        boolean enableCustomWalk = false;
        boolean enableSprintArmSwing = true;
        boolean interactiveStuffCompat = false;
        boolean disableResourcePackModelParts = false;
        boolean birthdayAnimations = true;
        boolean hideHandsInScreens = false;
        boolean vanillaHandOut = false;
        List<String> itemBlacklist = new ArrayList<>();
        List<String> handBlacklist = new ArrayList<>();
    }

    public static synchronized void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("punchy.json");
        Settings read = null;
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new Gson().fromJson(reader, Settings.class);
            } catch (Exception e) {
                System.err.println("[punchy] unreadable " + file + ": " + e.getMessage());
            }
        }
        settings = read != null ? read : new Settings();
    }

    private static synchronized Settings settings() {
        if (settings == null) {
            load();
        }
        return settings;
    }

    public static boolean isModEnabled() {
        return settings().modEnabled;
    }

    public static boolean emptyHandVanilla() {
        return settings().emptyHandVanilla;
    }

    public static boolean showEmptyOffhand() {
        return settings().showEmptyOffhand;
    }

    public static boolean enableCustomWalk() {
        return settings().enableCustomWalk;
    }

    public static boolean enableSprintArmSwing() {
        return settings().enableSprintArmSwing;
    }

    public static boolean isInteractiveStuffCompatEnabled() {
        return settings().interactiveStuffCompat;
    }

    public static boolean disableResourcePackModelParts() {
        return settings().disableResourcePackModelParts;
    }

    public static boolean birthdayAnimations() {
        return settings().birthdayAnimations;
    }

    public static boolean hideHandsInScreens() {
        return settings().hideHandsInScreens;
    }

    public static boolean vanillaHandOut() {
        return settings().vanillaHandOut;
    }

    public static boolean isHandBlacklisted(class_1657 player, class_1268 hand) {
        if (player == null || hand == null) {
            return false;
        }
        String name = hand == class_1268.field_5810 ? "off_hand" : "main_hand";
        return settings().handBlacklist.contains(name) || isItemBlacklisted(player.method_5998(hand));
    }

    public static boolean isItemBlacklisted(class_1799 stack) {
        return BedrockItemSystem.matchesItemList(stack, settings().itemBlacklist);
    }
}
