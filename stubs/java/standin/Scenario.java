// Stand-in for the player at the game's controls: plays a scenario file (one command a line, # starts a comment)
// against the game stand-in, with the mod's mixins applied (loaded through Launcher's class loader).
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.lang.reflect.Method;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1060;
import net.minecraft.class_1092;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1536;
import net.minecraft.class_1688;
import net.minecraft.class_1690;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_6880;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_765;
import net.minecraft.class_7923;
import net.minecraft.class_8053;
import net.minecraft.class_8056;
import net.minecraft.class_898;
import net.minecraft.class_918;
import net.minecraft.class_9278;
import net.minecraft.class_9282;
import net.minecraft.class_9334;
import org.joml.Vector3f;

public final class Scenario {
    private static final Pattern TOKEN = Pattern.compile("(\\S*?)\"([^\"]*)\"|\\S+");
    private static class_310 client;
    private static class_742 viewed;
    private static final List<Path> packs = new ArrayList<>();
    private static int frames;
    private static long lastFrame;

    public static void run(Path file) throws IOException {
        run(file.toString(), Files.readAllLines(file));
    }

    /** Plays the lines on a newly started game, with the default config folder. */
    public static void run(String file, List<String> lines) {
        client = null;
        viewed = null;
        packs.clear();
        // Fabric fixes the config folder for a whole run; here each scenario run resets it, and
        // the config command can move it part way through.
        FabricLoader.getInstance().configDir = Path.of("config");
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                command(tokens(line));
            } catch (RuntimeException | Error e) {
                throw new IllegalStateException(file + ":" + (i + 1) + ": " + line + ": " + e, e);
            }
        }
    }

    /** Whitespace-separated words; double quotes keep spaces (name="Big Stick"). */
    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) out.add(m.group(2) != null ? m.group(1) + m.group(2) : m.group());
        return out;
    }

    private static void command(List<String> t) {
        String arg = t.size() > 1 ? t.get(1) : null;
        if (arg == null && !Set.of("attack", "tick", "frame", "set").contains(t.get(0))) {
            throw new IllegalArgumentException("missing argument");
        }
        switch (t.get(0)) {
            case "pack" -> {
                Path folder = Path.of(arg);
                if (client == null) packs.add(folder); else addPack(folder);
                reload();
            }
            case "config" -> {
                FabricLoader.getInstance().configDir = Path.of(arg);
                reload();
            }
            case "hold" -> player().method_6122(hand(arg), stack(t.subList(2, t.size())));
            case "wear" -> player().method_5673(pick(arg, Map.of("chest", class_1304.field_6174)), stack(t.subList(2, t.size())));
            case "arm" -> player().mainArm = pick(arg, Map.of("right", class_1306.field_6183, "left", class_1306.field_6182));
            case "slim" -> {
                player().slim = Boolean.parseBoolean(arg);
                client.method_1561().standin$slim = player().slim;
            }
            case "set" -> t.subList(1, t.size()).forEach(Scenario::set);
            case "use" -> {
                if ("stop".equals(arg)) player().method_6021();
                // A fishing rod's use casts its hook, or reels it in when one is out.
                else if (player().method_5998(hand(arg)).method_31574(class_1802.field_8378))
                    player().standin$setFishing(player().standin$fishing() == null ? new class_1536(client.field_1687, player()) : null);
                else player().method_6019(hand(arg));
                client.field_1690.field_1904.method_23481(!"stop".equals(arg));
            }
            case "attack" -> {
                // hold: the attack key stays down on a block being broken, until release.
                boolean hold = "hold".equals(arg);
                if (arg == null || hold) client().method_1536();
                else if (!"release".equals(arg)) throw new IllegalArgumentException("attack [hold|release], got " + arg);
                client.field_1690.field_1886.method_23481(hold);
                client.field_1761.destroying = hold;
            }
            case "tick" -> {
                for (int n = arg == null ? 1 : Integer.parseInt(arg); n > 0; n--) client().method_1574();
            }
            case "wait" -> {
                try {
                    Thread.sleep(Long.parseLong(arg));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "frame" -> frame(arg == null ? 0 : Float.parseFloat(arg));
            case "perspective" -> client().field_1690.method_31043(pick(arg,
                    Map.of("first", class_5498.field_26664, "third", class_5498.field_26665, "front", class_5498.field_26666)));
            // The screen is assigned straight to the client's field, whereas the game opens one
            // through its setScreen method, which also initialises it and removes the old one.
            case "screen" -> client().field_1755 = "none".equals(arg) ? null : new class_437(class_2561.method_43470(arg));
            case "mod" -> {
                // Fabric's mod set is fixed at launch; here a mod joins part way through the run,
                // and its start class loads at once.
                LauncherClassLoader.addMod(arg);
                FabricLoader.getInstance().mods.add(arg);
            }
            case "viewed" -> {
                viewed = new class_742(client().field_1687);
                for (class_1268 hand : class_1268.values()) viewed.method_6122(hand, player().method_5998(hand).method_7972());
            }
            default -> throw new IllegalArgumentException("unknown command " + t.get(0));
        }
    }

    /** The first use of the game starts it: client, level, local player, and the start-up resource load. */
    private static class_310 client() {
        if (client != null) return client;
        client = new class_310();
        client.modelManager = new class_1092();
        client.textureManager = new class_1060();
        client.entityRenderDispatcher = new class_898(client.modelManager);
        client.field_1773 = new class_757(client.entityRenderDispatcher, new class_918(client.modelManager));
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        client.field_1724.onGround = true;
        packs.forEach(Scenario::addPack);
        client.standin$start();
        return client;
    }

    private static void addPack(Path folder) {
        client.standin$resources().addPack("file/" + folder.getFileName(), folder);
    }

    private static class_746 player() { return client().field_1724; }

    /** A pack or config given before the game starts is read by its start-up load; after, by a reload. */
    private static void reload() {
        if (client != null) client.method_1521().join();
    }

    private static void frame(float partialTick) {
        class_746 player = player();
        class_757 renderer = client.field_1773;
        renderer.method_19418().standin$setup(new class_243(player.method_23317(), player.method_23318() + 1.62, player.method_23321()),
                player.method_36454(), 0);
        class_4597.class_4598 buffers = renderer.standin$bufferSource();
        buffers.standin$clear();
        // The game draws 60 frames a second: a frame comes 1/60 s after the one before at the soonest.
        LockSupport.parkNanos(lastFrame + 16_666_667L - System.nanoTime());
        lastFrame = System.nanoTime();
        renderer.method_3188(runsNormally -> partialTick);
        if (viewed != null) drawViewedHands(partialTick, buffers);
        System.out.printf("frame %d (partialTick %s): %d render types%n", ++frames, partialTick, buffers.standin$buffers().size());
        for (Map.Entry<class_1921, class_4597.Recording> e : buffers.standin$buffers().entrySet()) {
            class_4597.Recording r = e.getValue();
            System.out.printf("  %s: %d quads%s%s%n", e.getKey().standin$name(), r.quadCount(),
                    r.vertices.isEmpty() ? "" : ", from " + vec(r.min()) + " to " + vec(r.max()), tint(r));
        }
    }

    /** A replay viewer's draw of another player's hands, through vanilla's per-hand method. */
    private static void drawViewedHands(float partialTick, class_4597.class_4598 buffers) {
        try {
            Method perHand = class_759.class.getDeclaredMethod("method_3228", class_742.class, float.class, float.class,
                    class_1268.class, float.class, class_1799.class, float.class, class_4587.class, class_4597.class, int.class);
            perHand.setAccessible(true);
            for (class_1268 hand : class_1268.values()) {
                Trace.log("viewed player " + (hand == class_1268.field_5808 ? "main_hand" : "off_hand"));
                perHand.invoke(client.field_1773.field_4012, viewed, partialTick, 0F, hand, 0F, viewed.method_5998(hand), 0F,
                        new class_4587(), buffers, client.method_1561().method_23839(viewed, partialTick));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first vertex's colour when it is not white: a tinted draw. */
    private static String tint(class_4597.Recording r) {
        if (r.vertices.isEmpty()) return "";
        class_4597.Recording.Vertex v = r.vertices.get(0);
        return (v.r & v.g & v.b) == 255 ? "" : String.format(", tinted #%02x%02x%02x", v.r, v.g, v.b);
    }

    private static String vec(Vector3f v) { return String.format("(%.3f, %.3f, %.3f)", v.x, v.y, v.z); }

    private static class_1268 hand(String name) {
        return pick(name, Map.of("main", class_1268.field_5808, "off", class_1268.field_5810));
    }

    /**
     * An item stack from an id and key=value components: name, count, damage, custom_model_data, potion, charged,
     * dyed (rrggbb), trim (pattern,material), enchantments (ids, at level 1).
     */
    private static class_1799 stack(List<String> words) {
        if (words.isEmpty()) throw new IllegalArgumentException("missing item id");
        class_1799 stack = new class_1799(item(words.get(0)));
        for (String word : words.subList(1, words.size())) {
            String[] kv = keyValue(word);
            switch (kv[0]) {
                case "name" -> stack.method_57379(class_9334.field_49631, class_2561.method_43470(kv[1]));
                case "count" -> stack.method_7939(Integer.parseInt(kv[1]));
                case "damage" -> stack.method_57379(class_9334.field_49629, Integer.parseInt(kv[1]));
                case "custom_model_data" -> stack.method_57379(class_9334.field_49637, Integer.parseInt(kv[1]));
                case "potion" -> {
                    class_2960 id = class_2960.method_12829(kv[1]);
                    if (!class_7923.field_41179.method_10250(id)) throw new IllegalArgumentException("unknown potion " + kv[1]);
                    stack.method_57379(class_9334.field_49651,
                            new class_1844(Optional.of(class_7923.field_41179.method_47983(class_7923.field_41179.method_10223(id)))));
                }
                case "charged" -> {
                    List<class_1799> loaded = new ArrayList<>();
                    for (String id : kv[1].split(",")) loaded.add(new class_1799(item(id)));
                    stack.method_57379(class_9334.field_49649, new class_9278(loaded));
                }
                case "dyed" -> stack.method_57379(class_9334.field_49644, new class_9282(Integer.parseInt(kv[1], 16)));
                case "trim" -> {
                    String[] pm = kv[1].split(",");
                    class_6880<class_8056> pattern = class_8056.standin$get(pm[0]);
                    if (pattern == null || pm.length != 2) throw new IllegalArgumentException("trim=<pattern>,<material>, got " + kv[1]);
                    stack.method_57379(class_9334.field_49607, new class_8053(pm[1], pattern));
                }
                case "enchantments" -> {
                    Map<String, Integer> levels = new LinkedHashMap<>();
                    for (String id : kv[1].split(",")) levels.put(id, 1);
                    stack.method_57379(class_9334.field_49633, levels);
                }
                default -> throw new IllegalArgumentException("unknown component " + kv[0]);
            }
        }
        return stack;
    }

    private static class_1792 item(String id) {
        class_1792 item = class_1802.standin$get(id);
        if (!class_7923.field_41178.method_10250(class_2960.method_12829(id))) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    /** Player and world state: see the README for the keys. */
    private static void set(String word) {
        String[] kv = keyValue(word);
        class_746 p = player();
        String v = kv[1];
        boolean on = Boolean.parseBoolean(v);
        switch (kv[0]) {
            case "pos" -> {
                double[] d = doubles(v, 3);
                p.method_5814(d[0], d[1], d[2]);
            }
            case "motion" -> {
                double[] d = doubles(v, 3);
                p.method_18799(new class_243(d[0], d[1], d[2]));
            }
            case "vx", "vy", "vz" -> {
                class_243 m = p.method_18798();
                double d = Double.parseDouble(v);
                p.method_18799(new class_243(kv[0].equals("vx") ? d : m.field_1352, kv[0].equals("vy") ? d : m.field_1351,
                        kv[0].equals("vz") ? d : m.field_1350));
            }
            case "onGround" -> p.onGround = on;
            case "fallDistance" -> p.field_6017 = Float.parseFloat(v);
            case "inWater" -> p.inWater = on;
            case "underWater" -> p.underWater = on;
            case "inLava" -> p.inLava = on;
            case "flying" -> p.method_31549().field_7479 = on;
            case "sprinting" -> p.sprinting = on;
            case "fallFlying" -> p.fallFlying = on;
            case "climbing" -> p.onClimbable = on;
            case "jump" -> client.field_1690.field_1903.method_23481(on);
            case "slot" -> p.method_31548().field_7545 = Integer.parseInt(v);
            case "fishing" -> p.standin$setFishing(on ? new class_1536(client.field_1687, p) : null);
            case "yaw" -> p.field_6031 = Float.parseFloat(v);
            case "fov" -> client.field_1773.standin$fov = Double.parseDouble(v);
            case "vehicle" -> p.vehicle = switch (v) {
                case "none" -> null;
                case "boat" -> new class_1690(client.field_1687);
                case "minecart" -> new class_1688(client.field_1687);
                case "other" -> new class_1297(client.field_1687);
                default -> throw new IllegalArgumentException("vehicle=none|boat|minecart|other, got " + v);
            };
            case "raining" -> client.field_1687.raining = on;
            case "thundering" -> client.field_1687.thundering = on;
            case "time" -> client.field_1687.dayTime = Long.parseLong(v);
            case "block" -> {
                String[] at = v.split(",");
                if (at.length != 4) throw new IllegalArgumentException("block=x,y,z,id");
                class_2248 block = class_2246.standin$get(at[3]);
                if (block == null) throw new IllegalArgumentException("unknown block " + at[3]);
                client.field_1687.method_8501(pos(at), block.method_9564());
            }
            case "biome" -> {
                String[] at = v.split(",");
                client.field_1687.standin$setBiome(at.length == 4 ? pos(at) : null, at[at.length - 1]);
            }
            case "light" -> {
                double[] d = doubles(v, 2);
                client.method_1561().standin$light = class_765.method_23687((int) d[0], (int) d[1]);
            }
            default -> throw new IllegalArgumentException("unknown key " + kv[0]);
        }
    }

    private static String[] keyValue(String word) {
        int eq = word.indexOf('=');
        if (eq < 1) throw new IllegalArgumentException("expected key=value, got " + word);
        return new String[] {word.substring(0, eq), word.substring(eq + 1)};
    }

    private static double[] doubles(String v, int n) {
        String[] parts = v.split(",");
        if (parts.length != n) throw new IllegalArgumentException("expected " + n + " comma-separated numbers, got " + v);
        double[] d = new double[n];
        for (int i = 0; i < n; i++) d[i] = Double.parseDouble(parts[i]);
        return d;
    }

    private static class_2338 pos(String[] at) {
        return new class_2338(Integer.parseInt(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2]));
    }

    private static <T> T pick(String word, Map<String, T> choices) {
        T value = choices.get(word);
        if (value == null) throw new IllegalArgumentException("expected one of " + choices.keySet() + ", got " + word);
        return value;
    }
}
