// Stand-in for Minecraft's class_2248 (a block); not the game's code.
package net.minecraft;

public class class_2248 {}
