// Stand-in for Minecraft's Player under its Mojang name, only so that the Sword Blocking Mechanics stand-in's handler
// has the descriptor the mod's mixin names.
package net.minecraft.world.entity.player;

public class Player {
}
