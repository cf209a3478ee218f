// Stand-in for Minecraft's class_2561 (a text).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2561 {
    /** The English lines of the loaded mods, filled by the loader. */
    public static final Map<String, String> LANG = new HashMap<>();
    private final String text;
    private final Object[] args;

    private class_2561(String text, Object[] args) { this.text = text; this.args = args; }

    public static class_2561 method_43470(String literal) { return new class_2561(literal, null); }
    public static class_2561 method_43471(String key) { return new class_2561(key, new Object[0]); }
    public static class_2561 method_43469(String key, Object... args) { return new class_2561(key, args); }

    /** A translatable text reads its English line, or its key where there is none. */
    public String getString() { return args == null ? text : String.format(LANG.getOrDefault(text, text), args); }
}
