// Stand-in for Minecraft's ItemTransforms (intermediary class_809), for building and running the mod outside the game.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/** The display transform per context; a context the model leaves out has none (field_4288). */
public class class_809 {
    private final Map<class_811, class_804> transforms;

    public class_809(Map<class_811, class_804> transforms) {
        this.transforms = transforms.isEmpty() ? Map.of() : new EnumMap<>(transforms);
    }

    public class_804 method_3503(class_811 context) { return transforms.getOrDefault(context, class_804.field_4288); }
}
