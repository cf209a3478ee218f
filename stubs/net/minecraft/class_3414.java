// Stand-in for Minecraft's class_3414 (a sound event).
package net.minecraft;

public class class_3414 {
    private final String id;

    public class_3414(String id) { this.id = id; }

    @Override
    public String toString() { return id; }
}
