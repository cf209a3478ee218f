// Stand-in for Minecraft's class_1695 (a plain minecart).
package net.minecraft;

public class class_1695 extends class_1688 {
    public class_1695(class_1937 world, double x, double y, double z) { super(world, x, y, z); }
}
