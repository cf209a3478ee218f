// Stand-in for Minecraft's class_1657 (a player).
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1657 extends class_1297 {
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    /**
     * Hands are kept apart from the inventory here; in Minecraft the main hand is the inventory's
     * selected slot.
     */
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    /** What the player has been told. */
    public final List<class_2561> messages = new ArrayList<>();
    public boolean sneaking;

    public class_1657(class_1937 world) { super(world, 0, 0, 0); }

    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public class_1799 method_5998(class_1268 hand) { return hands.getOrDefault(hand, class_1799.field_8037); }
    public boolean method_5715() { return sneaking; }
    public void method_7353(class_2561 text, boolean overlay) { messages.add(text); }

    public void setStackInHand(class_1268 hand, class_1799 stack) { hands.put(hand, stack); }
}
