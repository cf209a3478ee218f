// Stand-in for Minecraft's class_1792 (an item); not the game's code.
package net.minecraft;

public class class_1792 {}
