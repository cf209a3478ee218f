// Stand-in for Minecraft's class_1282 (a damage source); not the game's code.
package net.minecraft;

public class class_1282 {}
