// Stand-in for Minecraft's PotionContents (intermediary class_1844), for building and running the mod outside the game.
package net.minecraft;

import java.util.Optional;

public record class_1844(Optional<class_6880<class_1842>> comp_2378) {
}
