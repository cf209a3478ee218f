// Stand-in for Minecraft's class_3218 (a server world).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3218 extends class_1937 {
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    /** How many particles were spawned. */
    public int particles;

    public class_3218() { super(false); }

    public class_1297 method_14190(UUID id) {
        class_1297 e = entities.get(id);
        return e == null || e.method_31481() ? null : e;
    }

    public int method_14199(class_2398 type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles += count;
        return count;
    }

    public void addEntity(class_1297 e) { entities.put(e.method_5667(), e); }

    /** One tick: every entity still there ticks, in the order it was added. */
    public void tick() {
        for (class_1297 e : List.copyOf(entities.values())) if (!e.method_31481()) e.method_5773();
        time++;
    }
}
