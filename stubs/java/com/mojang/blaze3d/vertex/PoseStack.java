// Stand-in for Minecraft's PoseStack under its Mojang name, only so that the Sword Blocking Mechanics stand-in's handler
// has the descriptor the mod's mixin names.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
