// Stand-in for Minecraft's class_2487 (an NBT compound).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public boolean method_10545(String key) { return values.containsKey(key); }
    public void method_10549(String key, double v) { values.put(key, v); }
    public void method_10544(String key, long v) { values.put(key, v); }
    public void method_25927(String key, UUID v) { values.put(key, v); }
    /**
     * Only a stored double counts here, unlike Minecraft, which also converts other numeric tags.
     */
    public double method_10574(String key) { return values.get(key) instanceof Double d ? d : 0; }
    public long method_10537(String key) { return values.get(key) instanceof Long l ? l : 0; }
    public boolean method_25928(String key) { return values.get(key) instanceof UUID; }
    public UUID method_25926(String key) { return (UUID) values.get(key); }
}
