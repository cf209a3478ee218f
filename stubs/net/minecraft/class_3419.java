// Stand-in for Minecraft's class_3419 (a sound category).
package net.minecraft;

public enum class_3419 { field_15245 }
