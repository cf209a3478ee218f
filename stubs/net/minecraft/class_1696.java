// Stand-in for Minecraft's class_1696 (a furnace minecart).
package net.minecraft;

public class class_1696 extends class_1688 {
    public class_1696(class_1937 world, double x, double y, double z) { super(world, x, y, z); }
}
