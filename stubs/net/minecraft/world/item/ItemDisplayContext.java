// Stand-in for Minecraft's ItemDisplayContext (host).
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GUI, GROUND, FIXED }
