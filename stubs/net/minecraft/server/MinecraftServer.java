// Stand-in for Minecraft's server; not the game's code.
package net.minecraft.server;

public class MinecraftServer {}
