// Stand-in for Minecraft's class_2398 (the particle types).
package net.minecraft;

public final class class_2398 {
    public static final class_2398 field_11205 = new class_2398();
}
