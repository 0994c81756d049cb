// Stand-in for Minecraft's SuspiciousStewEffects (intermediary class_9298), for building and running the mod outside the game.
package net.minecraft;

import java.util.List;

public record class_9298(List<class_9298.class_8751> comp_2416) {
    public record class_8751(class_6880<class_1291> comp_1838) { }
}
