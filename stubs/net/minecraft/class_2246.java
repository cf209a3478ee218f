// Stand-in for Minecraft's class_2246 (the blocks).
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(), field_10546 = new class_2248();
}
