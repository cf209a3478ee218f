// Stand-in for Minecraft's class_2586 (a block entity); not the game's code.
package net.minecraft;

public class class_2586 {}
