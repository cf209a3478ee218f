// Stand-in for Minecraft's class_1937 (a world).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
    public final boolean field_9236;
    protected long time;
    private final Map<Long, class_2680> states = new HashMap<>();
    private final Map<Long, Integer> power = new HashMap<>();
    private final Map<Long, class_2586> blockEntities = new HashMap<>();
    /** The sounds played and the stacks dropped. */
    public final List<class_3414> sounds = new ArrayList<>();
    public final List<class_1799> drops = new ArrayList<>();

    public class_1937(boolean client) { field_9236 = client; }

    public long method_8510() { return time; }
    public class_2680 method_8320(class_2338 p) { return states.getOrDefault(p.method_10063(), new class_2680(class_2246.field_10124)); }
    public class_2586 method_8321(class_2338 p) { return blockEntities.get(p.method_10063()); }
    public int method_49804(class_2338 p) { return power.getOrDefault(p.method_10063(), 0); }
    /**
     * Only records the sound; position, category, volume and pitch are ignored, and nothing is
     * sent to players as in Minecraft.
     */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { sounds.add(sound); }

    public void setBlockState(class_2338 p, class_2680 state) { states.put(p.method_10063(), state); }
    public void setPower(class_2338 p, int level) { power.put(p.method_10063(), level); }
    public void placeSign(class_2338 p, String... lines) { blockEntities.put(p.method_10063(), new class_2625(lines)); }
}
