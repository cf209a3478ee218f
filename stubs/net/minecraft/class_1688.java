// Stand-in for Minecraft's class_1688 (a minecart), the target of the mod's mixin.
package net.minecraft;

public abstract class class_1688 extends class_1297 {
    private float damageTaken;

    protected class_1688(class_1937 world, double x, double y, double z) { super(world, x, y, z); }

    /** Moves the cart by its velocity. */
    @Override
    public void method_5773() { pos = pos.method_1019(velocity); }

    /** Takes damage; past 40 the cart is removed. */
    public boolean method_5643(class_1282 source, float amount) {
        damageTaken += amount * 10;
        if (damageTaken > 40) removed = true;
        return true;
    }

    public void method_5652(class_2487 nbt) {
        nbt.method_10549("X", pos.field_1352); nbt.method_10549("Y", pos.field_1351); nbt.method_10549("Z", pos.field_1350);
    }

    public void method_5749(class_2487 nbt) { pos = new class_243(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z")); }
}
