package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1268;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.minecraft.class_4597.Recording.Vertex;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_777;
import net.minecraft.class_918;

import punchy.client.render.InHandFallPhysics;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import standin.Scenario;

/** Loaded through the launcher: plays in-hand scenarios and reads the vertices the last frame drew, per render type. */
public final class InHandProbe {
    private static final String PACK = "pack src/test/resources/inhand";

    private static Map<String, List<Vertex>> frame(String... lines) {
        Scenario.run("probe", List.of(lines));
        Map<String, List<Vertex>> drawn = new HashMap<>();
        for (Map.Entry<net.minecraft.class_1921, class_4597.Recording> e
                : class_310.method_1551().field_1773.standin$bufferSource().standin$buffers().entrySet()) {
            drawn.put(e.getKey().standin$name().replaceAll(".*/", ""), e.getValue().vertices);
        }
        return drawn;
    }

    /**
     * The pack's left bow rotation is the right one's numbers, which the left hand's mirror turns half round about
     * Z: the bow is turned back about that axis, and drawn as with the right one's numbers mirrored.
     */
    public static void leftBowIsTurnedToFaceAsTheRightOne() throws IOException {
        Path mirrored = Files.createTempDirectory("bow");
        Files.createDirectories(mirrored.resolve("assets/minecraft/models/item"));
        Files.writeString(mirrored.resolve("assets/minecraft/models/item/bow.json"),
                "{\"display\": {\"thirdperson_lefthand\": {\"rotation\": [0, 0, -90]}}}");
        List<Vertex> copied = frame(PACK, "hold off minecraft:bow", "frame").get("blocks.png");
        List<Vertex> expected = frame("pack " + mirrored, "hold off minecraft:bow", "frame").get("blocks.png");
        assertEquals(24, copied.size());
        for (int i = 0; i < 24; i++) {
            assertTrue(at(copied.get(i)).equals(at(expected.get(i)), 1e-5F), "vertex " + i);
        }
    }

    /** Bucket layer first, then the creature layer, which is moved off the bucket only while the player moves. */
    public static void creatureQuadsSwayApartFromTheBucket() {
        List<Vertex> rest = frame(PACK, "hold main minecraft:axolotl_bucket", "frame").get("blocks.png");
        List<Vertex> moving = frame(PACK, "hold main minecraft:axolotl_bucket", "set motion=0.3,0,0", "frame", "frame", "frame").get("blocks.png");
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_17898);
        class_1058 bucket = atlas.method_4608(class_2960.method_60656("item/bucket"));
        class_1058 axolotl = atlas.method_4608(class_2960.method_60656("item/axolotl"));
        float moved = 0;
        for (int i = 0; i < 24; i++) {
            assertTrue(inside(moving.get(i).u, bucket) && inside(moving.get(24 + i).u, axolotl), "sprites of vertex " + i);
            assertEquals(at(rest.get(i)), at(rest.get(24 + i)));
            moved = Math.max(moved, at(moving.get(24 + i)).distance(at(moving.get(i))));
        }
        assertTrue(moved > 0.005F, "creature moved " + moved);
        // A tuning profile turns the creature's physics off.
        List<Vertex> off = frame("config src/test/resources/inhand-config", PACK, "hold main minecraft:axolotl_bucket",
                "set motion=0.3,0,0", "frame", "frame").get("blocks.png");
        for (int i = 0; i < 24; i++) {
            assertEquals(at(off.get(i)), at(off.get(24 + i)));
        }
    }

    /** With the world's FOV unlike the hand's, the line's first point lands on screen where the rod's tip was drawn. */
    public static void fishingLineStartsAtTheDrawnRodTip() {
        // The lift of an earlier scenario's fall would still be easing away between the two frames.
        InHandFallPhysics.reset(class_1268.field_5808);
        Map<String, List<Vertex>> drawn = frame("hold main minecraft:fishing_rod", "set fishing=true fov=90", "frame", "frame");
        // The tip: where the drawn vertices stand whose model corner is the sprite's top right.
        class_746 player = class_310.method_1551().field_1724;
        List<class_777> quads = new class_918(class_310.method_1551().method_1554())
                .method_4019(player.method_6047(), null, player, 0).method_4707(null, null, class_5819.method_43049(42L));
        Vector3f tip = new Vector3f();
        float reach = Float.NEGATIVE_INFINITY;
        int n = 0;
        for (int i = 0; i < quads.size() * 4; i++) {
            int[] data = quads.get(i / 4).method_3357();
            float corner = Float.intBitsToFloat(data[i % 4 * 8]) + Float.intBitsToFloat(data[i % 4 * 8 + 1]);
            if (corner > reach + 1e-4F) {
                reach = corner;
                tip.zero();
                n = 0;
            }
            if (corner > reach - 1e-4F) {
                tip.add(at(drawn.get("blocks.png").get(i)));
                n++;
            }
        }
        Vector3f rodTip = RenderSystem.getProjectionMatrix().transformProject(tip.div(n));
        Matrix4f world = new Matrix4f().perspective((float) Math.toRadians(90), 16F / 9F, 0.05F, 1024F)
                .rotate(new Quaternionf(class_310.method_1551().field_1773.method_19418().method_23767()).conjugate());
        Vector3f lineStart = world.transformProject(at(drawn.get("line_strip").get(16)));
        assertEquals(rodTip.x, lineStart.x, 1e-3F);
        assertEquals(rodTip.y, lineStart.y, 1e-3F);
    }

    private static Vector3f at(Vertex v) {
        return new Vector3f(v.x, v.y, v.z);
    }

    private static boolean inside(float u, class_1058 sprite) {
        return u >= sprite.method_4580(0) && u <= sprite.method_4580(1);
    }
}
