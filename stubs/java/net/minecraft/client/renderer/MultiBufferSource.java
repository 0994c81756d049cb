// Stand-in for Minecraft's MultiBufferSource under its Mojang name, only so that the Sword Blocking Mechanics stand-in's handler
// has the descriptor the mod's mixin names.
package net.minecraft.client.renderer;

public class MultiBufferSource {
}
