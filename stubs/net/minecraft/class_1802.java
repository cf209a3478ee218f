// Stand-in for Minecraft's class_1802 (the items).
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_23983 = new class_1792();
}
