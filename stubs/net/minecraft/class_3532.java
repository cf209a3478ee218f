// Stand-in for Minecraft's class_3532 (math helpers).
package net.minecraft;

public final class class_3532 {
    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
}
