// Stand-in for Minecraft's class_3417 (the sound events).
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_24063 = new class_3414("block.chain.place"), field_24065 = new class_3414("block.chain.break");
}
