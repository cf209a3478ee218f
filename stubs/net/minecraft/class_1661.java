// Stand-in for Minecraft's class_1661 (a player's inventory).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    /** The stacks the player was given. */
    public final List<class_1799> stacks = new ArrayList<>();

    public void method_7398(class_1799 stack) { stacks.add(stack); }
}
