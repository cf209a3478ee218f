// Stand-in for Minecraft's class_2625 (a sign).
package net.minecraft;

public class class_2625 extends class_2586 {
    private final class_8242 text;

    public class_2625(String... lines) { text = new class_8242(lines); }

    public class_8242 method_49853() { return text; }
}
