/*
 * Shows only one arm of a GeckoLib armor while the caller's draw code runs, and also calls the
 * renderer's render-type and default-render methods by reflection. only registers a listener once
 * through listen, records the renderer and side, runs the draw, then calls restore. During the
 * draw, each matching pre-render event reaches onPre. onPre walks the model's bone tree with
 * hideExceptArm, saves every changed bone's flags in SAVED and hides everything that does not lead
 * to the arm. All lookups go through method, call and set, which cache Method objects per class
 * and name in METHODS; all state is static and unsynchronized, so calls are expected on one
 * thread.
 */
package punchy.client.render;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Рисует GeckoLib-броню так, чтобы из неё осталась видна только нужная рука.
 *
 * Всё делается через рефлексию. На время отрисовки класс слушает событие
 * GeckoLib перед рисованием брони и прячет все кости, кроме кости руки и
 * костей, чьё имя указывает на рисуемую руку; после отрисовки кости получают
 * прежнее состояние.
 *
 * Любой сбой выключает скрытие целиком, и броня рисуется как обычно.
 */
public final class GeoArmorBones {

    /**
     * Both flags of one bone, taken before it was changed, so restore can put each back exactly.
     */
    private record Saved(Object bone, boolean hidden, boolean childrenHidden) { }

    private static final Logger LOG = LoggerFactory.getLogger("Punchy");

    /**
     * RENDERER is only compared as a name in isGeckoLib and is never loaded there, so that check
     * works even when GeckoLib is absent.
     */
    private static final String RENDERER = "software.bernie.geckolib.renderer.GeoArmorRenderer";
    private static final String PRE_EVENT = "software.bernie.geckolib.event.GeoRenderEvent$Armor$Pre";

    /**
     * listening turns true only after a listener was actually registered. off, once true, is never
     * cleared in this class, so one failure disables both listening and hiding for the rest of the
     * run.
     */
    private static boolean listening;
    private static boolean off;
    /** Рендерер, который сейчас рисуется через {@link #only}, и его сторона. */
    private static Object drawing;
    /**
     * drawingLeft picks both the arm getter name in armBone and the index into the NAMED_SIDES
     * entries.
     */
    private static boolean drawingLeft;
    /**
     * Bones changed during the current draw, in the order they were hidden; restore walks the list
     * backwards and then empties it.
     */
    private static final List<Saved> SAVED = new ArrayList<>();
    /**
     * Keyed by class, then by method name alone; method, call, set and armBone all share these
     * maps.
     */
    private static final Map<Class<?>, Map<String, Method>> METHODS = new HashMap<>();
    /** Стороны (левая, правая), на которые указывает имя кости, — по имени. */
    private static final Map<String, boolean[]> NAMED_SIDES = new HashMap<>();

    private GeoArmorBones() { }

    /**
     * Walks the superclass chain only, without interfaces, so a subclass of the armor renderer at
     * any depth counts. A null model throws NullPointerException.
     */
    public static boolean isGeckoLib(Object model) {
        for (Class<?> type = model.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getName().equals(RENDERER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the renderer for its animatable, then the texture for that animatable, then the render
     * type for both. It uses the zero-, one- and four-argument methods of those names, and
     * partialTick is boxed for invoke.
     */
    public static class_1921 renderType(Object renderer, class_4597 buffers, float partialTick) {
        try {
            Object animatable = method(renderer.getClass(), "getAnimatable", 0).invoke(renderer);
            Object texture = method(renderer.getClass(), "getTextureLocation", 1).invoke(renderer, animatable);
            return (class_1921) method(renderer.getClass(), "getRenderType", 4)
                    .invoke(renderer, animatable, texture, buffers, partialTick);
        } catch (ReflectiveOperationException fault) {
            // Every reflective fault leaves this method as an unchecked exception built by
            // failure.
            throw failure(fault);
        }
    }

    public static void render(Object renderer, class_4587 stack, class_4597 buffers, class_4588 verts,
            float partialTick, int packedLight) {
        try {
            // The animatable is fetched again on each call rather than shared with renderType.
            Object animatable = method(renderer.getClass(), "getAnimatable", 0).invoke(renderer);
            // defaultRender is matched only by its name and its eight-parameter count, and
            // arguments go in the order listed here.
            method(renderer.getClass(), "defaultRender", 8).invoke(renderer, stack, animatable,
                    ShaderEyes.buffers(buffers), null, verts, 0.0f, partialTick, packedLight);
        } catch (ReflectiveOperationException fault) {
            throw failure(fault);
        }
    }

    /**
     * An exception thrown inside the invoked method is unwrapped, so a RuntimeException from the
     * renderer reaches the caller unchanged. Anything else is wrapped in IllegalStateException: a
     * checked exception, an Error from inside the call, or a lookup fault such as
     * NoSuchMethodException.
     */
    private static RuntimeException failure(ReflectiveOperationException fault) {
        Throwable cause = fault instanceof InvocationTargetException invocation
                ? invocation.getCause() : fault;
        return cause instanceof RuntimeException runtime ? runtime : new IllegalStateException(cause);
    }

    /**
     * Выполняет {@code draw}, пока у брони этого рендерера видна только
     * левая или правая рука; после этого кости возвращаются в прежнее состояние.
     */
    public static void only(Object renderer, boolean left, Runnable draw) {
        // Listening starts before the draw so that the pre-render event raised inside draw already
        // reaches onPre. After a failed listen the draw still runs, only with nothing hidden.
        listen();
        // onPre compares this by identity, so events from other renderers during the same draw are
        // ignored.
        drawing = renderer;
        drawingLeft = left;
        try {
            draw.run();
        } finally {
            // The finally block runs even if draw throws, so bones never stay hidden afterwards.
            // drawing is set to null outright rather than to an earlier value, so a nested only
            // call would end the outer call's hiding as well.
            drawing = null;
            restore();
        }
    }

    private static void listen() {
        if (listening || off) {
            return;
        }
        try {
            // The class is loaded without running its static initializer. If GeckoLib's event
            // class is missing, ClassNotFoundException lands in the catch below and turns hiding
            // off.
            Class<?> pre = Class.forName(PRE_EVENT, false, GeoArmorBones.class.getClassLoader());
            Object bus = eventBus();
            if (bus != null) {
                // Forge/NeoForge: addListener(priority, receiveCancelled, eventType, consumer).
                Class<?> priorities = Class.forName(bus.getClass().getName().startsWith("net.neoforged")
                        ? "net.neoforged.bus.api.EventPriority"
                        : "net.minecraftforge.eventbus.api.EventPriority");
                // Only the exact four-parameter shape is accepted, and the priority type must be
                // the very class loaded above, so other addListener overloads are skipped.
                for (Method m : bus.getClass().getMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    if (!m.getName().equals("addListener") || p.length != 4
                            || p[0] != priorities
                            || p[1] != boolean.class || p[2] != Class.class || p[3] != Consumer.class) {
                        continue;
                    }
                    // LOWEST lets listeners of every higher priority run before onPre, and false
                    // keeps cancelled events from being delivered to it.
                    Object lowest = priorities.getField("LOWEST").get(null);
                    Consumer<Object> listener = GeoArmorBones::onPre;
                    m.invoke(bus, lowest, false, pre, listener);
                    listening = true;
                    return;
                }
                // A bus without the matching overload counts as a failure like any other and
                // switches hiding off.
                throw new NoSuchMethodException("addListener on " + bus.getClass().getName());
            }
            // Без шины событий: статическое поле EVENT у события и его метод register.
            Object event = pre.getField("EVENT").get(null);
            Method register = null;
            // If several one-parameter register methods exist, the last one returned by getMethods
            // wins, and that order is not specified.
            for (Method m : event.getClass().getMethods()) {
                if (m.getName().equals("register") && m.getParameterCount() == 1) {
                    register = m;
                }
            }
            if (register == null) {
                throw new NoSuchMethodException("register on " + event.getClass().getName());
            }
            // The result of trySetAccessible is ignored; if access is refused, invoke below throws
            // IllegalAccessException, which the catch handles.
            register.trySetAccessible();
            Class<?> type = register.getParameterTypes()[0];
            // Если тип слушателя стёрт до Object, берём вложенный интерфейс Listener.
            if (type == Object.class) {
                type = Class.forName(pre.getName() + "$Listener", false, pre.getClassLoader());
            }
            // Методы Object прокси обслуживает сам, остальное передаёт в onPre.
            Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                    (proxy, method, args) -> {
                        // For a proxy only toString, hashCode and equals arrive with Object as
                        // their declaring class. The default arm is therefore equals, answered by
                        // identity, so the proxy equals only itself.
                        if (method.getDeclaringClass() == Object.class) {
                            return switch (method.getName()) {
                                case "toString" -> "Punchy armor bones";
                                case "hashCode" -> System.identityHashCode(proxy);
                                default -> proxy == args[0];
                            };
                        }
                        // Every other interface method is treated as the event callback, with the
                        // event as its first argument.
                        onPre(args[0]);
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    });
            register.invoke(event, listener);
            listening = true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError fault) {
            off = true;
            LOG.warn("Punchy could not listen to GeckoLib's armor event; custom armor on the arms "
                    + "may show more than the arm", fault);
        }
    }

    /** Шина событий Forge или NeoForge, если есть; иначе null. */
    private static Object eventBus() {
        // Forge is tried before NeoForge, and the first holder class that loads and yields its
        // field decides.
        String[][] buses = {
                { "net.minecraftforge.common.MinecraftForge", "EVENT_BUS" },
                { "net.neoforged.neoforge.common.NeoForge", "EVENT_BUS" }
        };
        for (String[] holder : buses) {
            try {
                // Initializing the holder runs its static initializer, so EVENT_BUS is already set
                // when read.
                return Class.forName(holder[0], true, GeoArmorBones.class.getClassLoader())
                        .getField(holder[1]).get(null);
            } catch (ReflectiveOperationException | LinkageError absent) {
                // Этой шины нет — пробуем следующую.
            }
        }
        return null;
    }

    private static void onPre(Object event) {
        // Events outside an only call, or after hiding was turned off, pass through untouched.
        if (drawing == null || off) {
            return;
        }
        try {
            Object renderer = call(event, "getRenderer");
            // Because this is an identity check, another renderer of the same class drawing in the
            // same frame is left alone.
            if (renderer != drawing) {
                return;
            }
            // A null arm is allowed. In that case only bone names can keep a branch visible, since
            // no real bone is identical to null.
            Object arm = armBone(renderer);
            Object model = call(event, "getModel");
            if (model == null) {
                return;
            }
            // Only the top-level bones are walked here; hideExceptArm descends into the children
            // itself.
            for (Object bone : (Iterable<?>) call(model, "topLevelBones")) {
                hideExceptArm(bone, arm);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError fault) {
            // Turning hiding off and restoring at once undoes whatever part of the tree was
            // already hidden, so this armor and every later one draw whole.
            off = true;
            restore();
            LOG.warn("Punchy could not pick the arm's bones of a GeckoLib armor; "
                    + "custom armor on the arms may show more than the arm", fault);
        }
    }

    /** Кость рисуемой руки, которую отдаёт сам рендерер; null, если такого метода нет. */
    private static Object armBone(Object renderer) throws ReflectiveOperationException {
        // The bone this getter returns is compared by identity with the model's bones in
        // hideExceptArm.
        String name = drawingLeft ? "getLeftArmBone" : "getRightArmBone";
        Map<String, Method> methods = METHODS.computeIfAbsent(renderer.getClass(), type -> new HashMap<>());
        Method getter = methods.get(name);
        // A missing getter is not cached, so a renderer without one is rescanned on every event.
        if (getter == null) {
            for (Method m : renderer.getClass().getMethods()) {
                // Keeps the last public non-bridge match with zero or one parameter. A
                // one-parameter getter receives the renderer's getGeoModel result.
                if (m.getName().equals(name) && !m.isBridge() && m.getParameterCount() <= 1) {
                    getter = m;
                }
            }
            if (getter == null) {
                return null;
            }
            getter.trySetAccessible();
            methods.put(name, getter);
        }
        return getter.getParameterCount() == 0
                ? getter.invoke(renderer)
                : getter.invoke(renderer, call(renderer, "getGeoModel"));
    }

    /** Прячет из поддерева всё чужое; возвращает, осталась ли в нём нужная рука. */
    private static boolean hideExceptArm(Object bone, Object arm) throws ReflectiveOperationException {
        // A bone that is the arm, or is named for it, returns true untouched, and its whole
        // subtree stays as it was.
        if (bone == arm || namedForArm(bone)) {
            return true;
        }
        boolean armBelow = false;
        // Children are handled first, so armBelow knows whether the arm sits anywhere underneath
        // before this bone's own flags are set.
        for (Object child : (Iterable<?>) call(bone, "getChildBones")) {
            armBelow |= hideExceptArm(child, arm);
        }
        // The state is saved before any change and after the children's entries. Because restore
        // walks backwards, it resets this bone before its descendants.
        SAVED.add(new Saved(bone, (Boolean) call(bone, "isHidden"), (Boolean) call(bone, "isHidingChildren")));
        set(bone, "setHidden", true);
        // Дети прячутся вместе с костью, только если под ней нет нужной руки.
        set(bone, "setChildrenHidden", !armBelow);
        // For the right arm, say body has the children armorRightArm and armorLeftArm.
        // armorRightArm matches by name, and armorLeftArm is hidden together with its children.
        // body is hidden with its children-hidden flag false, so the right arm still draws.
        return armBelow;
    }

    /** Указывает ли имя кости на рисуемую руку. */
    private static boolean namedForArm(Object bone) throws ReflectiveOperationException {
        // String.valueOf turns a null name into the text "null", which names no side. Results are
        // cached for the whole run, one entry per distinct bone name.
        boolean[] sides = NAMED_SIDES.computeIfAbsent(String.valueOf(call(bone, "getName")),
                GeoArmorBones::sidesOf);
        // Index 0 holds the left answer and index 1 the right, as built by sidesOf.
        return sides[drawingLeft ? 0 : 1];
    }

    /** Стороны, на которые указывает имя кости: левая и правая. */
    private static boolean[] sidesOf(String boneName) {
        // Case and underscores are ignored, so "Left_Arm" and "leftArm" both become "leftarm".
        String name = boneName.toLowerCase(java.util.Locale.ROOT).replace("_", "");
        return new boolean[] { namesSide(name, "left"), namesSide(name, "right") };
    }

    private static boolean namesSide(String name, String side) {
        // Side before part ("leftarm") counts unless the part runs into a longer word, as in
        // "leftarmor", "leftarmour", "leftsleeveless" or "lefthandle". Part before side
        // ("armleft") counts with no exclusions.
        return names(name, side + "arm", "or", "our") || name.contains("arm" + side)
                || names(name, side + "sleeve", "less") || name.contains("sleeve" + side)
                || names(name, side + "hand", "le") || name.contains("hand" + side);
    }

    /**
     * Есть ли в имени слово {@code word}, за которым не идёт ни одно из
     * продолжений {@code longer}.
     */
    private static boolean names(String name, String word, String... longer) {
        // Every occurrence is tried. In "leftarmorleftarm", index 0 is followed by "or" and
        // rejected, but index 9 has nothing after it, so the result is true.
        for (int at = name.indexOf(word); at >= 0; at = name.indexOf(word, at + 1)) {
            boolean other = false;
            for (String rest : longer) {
                other |= name.startsWith(rest, at + word.length());
            }
            if (!other) {
                return true;
            }
        }
        return false;
    }

    private static void restore() {
        // Each bone is put back on its own. A failure marks off and moves on, so one broken bone
        // does not leave the others hidden.
        for (int i = SAVED.size() - 1; i >= 0; i--) {
            Saved saved = SAVED.get(i);
            try {
                set(saved.bone(), "setHidden", saved.hidden());
                set(saved.bone(), "setChildrenHidden", saved.childrenHidden());
            } catch (ReflectiveOperationException | RuntimeException | LinkageError fault) {
                off = true;
                LOG.warn("Punchy could not put a GeckoLib armor's bone back", fault);
            }
        }
        // The list is cleared even after failures, so the next draw never restores these bones a
        // second time.
        SAVED.clear();
    }

    /**
     * Calls a public zero-argument method of that name, found through the shared cache.
     */
    private static Object call(Object target, String name) throws ReflectiveOperationException {
        return method(target.getClass(), name).invoke(target);
    }

    /**
     * Names starting with "set" resolve to a method taking one boolean in method(Class, String).
     */
    private static void set(Object target, String name, boolean value) throws ReflectiveOperationException {
        method(target.getClass(), name).invoke(target, value);
    }

    /**
     * Returns the last public non-bridge method with that name and parameter count. The cache key
     * is the name alone, so the first lookup of a name on a class decides what later lookups of
     * that name get.
     */
    private static Method method(Class<?> type, String name, int parameters) throws NoSuchMethodException {
        Map<String, Method> methods = METHODS.computeIfAbsent(type, t -> new HashMap<>());
        Method m = methods.get(name);
        if (m == null) {
            for (Method found : type.getMethods()) {
                if (found.getName().equals(name) && found.getParameterCount() == parameters && !found.isBridge()) {
                    m = found;
                }
            }
            if (m == null) {
                throw new NoSuchMethodException(type.getName() + "." + name);
            }
            m.trySetAccessible();
            methods.put(name, m);
        }
        return m;
    }

    private static Method method(Class<?> type, String name) throws ReflectiveOperationException {
        Map<String, Method> methods = METHODS.computeIfAbsent(type, t -> new HashMap<>());
        Method m = methods.get(name);
        if (m == null) {
            // Names starting with "set" are looked up with one boolean parameter and all others
            // with none. getMethod throws NoSuchMethodException when there is no match.
            m = name.startsWith("set") ? type.getMethod(name, boolean.class) : type.getMethod(name);
            m.trySetAccessible();
            methods.put(name, m);
        }
        return m;
    }
}
