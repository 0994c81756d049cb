// Stand-in for Minecraft's ItemStack under its Mojang name, only so that the Sword Blocking Mechanics stand-in's handler
// has the descriptor the mod's mixin names.
package net.minecraft.world.item;

public class ItemStack {
}
