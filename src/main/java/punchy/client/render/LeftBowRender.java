/*
 * Tells the item renderer whether a bow in the left hand should be drawn turned. begin stores the
 * display context for the current thread and end removes it. turns maps that context to its
 * right-hand counterpart and asks LeftBowSide whether the two transforms differ by a turn, then
 * checks the model's Z extent; it answers the turn's axis. Outside a begin/end pair, turns returns
 * null.
 */
package punchy.client.render;

import net.minecraft.class_1087;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_809;
import net.minecraft.class_811;

import org.joml.Vector3f;

/**
 * Решает, нужно ли повернуть лук в левой руке. Контекст отображения
 * задаётся на время отрисовки через {@link #begin} и {@link #end}.
 */
public final class LeftBowRender {

    /**
     * Held per thread, so draws on different threads never see each other's context; without end,
     * the value stays for that thread.
     */
    private static final ThreadLocal<class_811> CONTEXT = new ThreadLocal<>();

    private LeftBowRender() {}

    public static void begin(class_811 transformType) { CONTEXT.set(transformType); }
    public static void end() { CONTEXT.remove(); }

    /**
     * Ось поворота, если предмет — лук в левой руке, {@link LeftBowSide#turned} находит
     * поворот между левым и правым преобразованием модели и модель односторонняя по Z; иначе null.
     */
    public static Vector3f turns(class_1087 model, class_1799 stack) {
        class_811 fromContext = CONTEXT.get();
        if (model == null || stack == null || fromContext == null) return null;
        // Items that are not class_1753 return null before any transform is read.
        if (!(stack.method_7909() instanceof class_1753)) return null;
        // Правый контекст, соответствующий левому.
        class_811 rightContext = fromContext == class_811.field_4323
                ? class_811.field_4320 : (fromContext == class_811.field_4321 ? class_811.field_4322 : null);
        if (rightContext == null) return null;
        class_809 rawTransforms = model.method_4709();
        // The Z scan of the model runs only when turned gives a non-null result, because of the
        // short-circuit &&.
        Vector3f axis = LeftBowSide.turned(rawTransforms.method_3503(fromContext).field_4287,
                rawTransforms.method_3503(rightContext).field_4287);
        return axis != null && isOneSided(model) ? axis : null;
    }

    /**
     * Собирает пределы Z всех вершин модели — по каждой стороне и без
     * стороны — и передаёт их в {@link LeftBowSide#isOneSided}.
     */
    private static boolean isOneSided(class_1087 model) {
        float minZ = Float.POSITIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;
        // A fixed seed makes the quads a model picks at random the same on every call.
        class_5819 random = class_5819.method_43049(42L);
        for (int side = 0; side <= 6; side++) {
            // Indices 0–5 go to method_10143 and 6 stands for a null cull face, so seven quad
            // lists are scanned.
            class_2350 cullFace = side == 6 ? null : class_2350.method_10143(side);
            for (class_777 quad : model.method_4707(null, cullFace, random)) {
                int[] vertices = quad.method_3357();
                // Each quad's data holds four equal-sized vertices. The int at offset 2 of each is
                // reinterpreted as the Z float.
                int stride = vertices.length / 4;
                for (int corner = 0; corner < 4; corner++) {
                    float z = Float.intBitsToFloat(vertices[corner * stride + 2]);
                    minZ = Math.min(minZ, z);
                    maxZ = Math.max(maxZ, z);
                }
            }
        }
        // A model with no quads leaves minZ at +∞ and maxZ at −∞, so the check fails and turns
        // returns null.
        return minZ <= maxZ && LeftBowSide.isOneSided(minZ, maxZ);
    }
}
