// Stand-in for Minecraft's class_1297 (an entity).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1297 {
    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private final List<class_1297> passengers = new ArrayList<>();
    protected class_243 pos, velocity = class_243.field_1353;
    protected float yaw;
    protected boolean removed;

    public class_1297(class_1937 world, double x, double y, double z) { this.world = world; pos = new class_243(x, y, z); }

    public class_1937 method_37908() { return world; }
    public UUID method_5667() { return uuid; }
    public class_243 method_19538() { return pos; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350)); }
    public double method_5858(class_1297 o) { class_243 d = pos.method_1020(o.pos); return d.method_1026(d); }
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 v) { velocity = v; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_45319(class_243 v) { velocity = velocity.method_1019(v); }
    public float method_36454() { return yaw; }
    public List<class_1297> method_5685() { return passengers; }
    public boolean method_31481() { return removed; }
    /**
     * Empty here, while Minecraft's entity tick runs the base entity update.
     */
    public void method_5773() {}

    /** Drops a stack at this entity; the world keeps it. */
    public void method_5775(class_1799 stack) { world.drops.add(stack); }

    public void startRiding(class_1297 vehicle) { vehicle.passengers.add(this); }
}
