// Stand-in for Minecraft's class_3966 (an entity hit result); not the game's code.
package net.minecraft;

public class class_3966 {}
