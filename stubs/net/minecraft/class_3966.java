// Stand-in for Minecraft's class_3966 (an entity hit result).
package net.minecraft;

public class class_3966 {}
