// Stand-in for Minecraft's class_1799 (an item stack).
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item) { this(item, 1); }
    public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }

    public boolean method_31574(class_1792 other) { return count > 0 && item == other; }
    public void method_7934(int amount) { count -= amount; }
    /**
     * Gives the raw count, even negative; Minecraft gives 0 when empty.
     */
    public int method_7947() { return count; }
}
