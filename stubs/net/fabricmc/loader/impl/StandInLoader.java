// Stand-in for the part of Fabric Loader that starts the game with its mods.
package net.fabricmc.loader.impl;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2561;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class StandInLoader {
    private static boolean launched;

    private StandInLoader() {}

    /** Boots Mixin with each mod's mixin configs, then passes each class that loads through Mixin's transformer. */
    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinBootstrap.init();
        // Mixin entries are read only as strings, and a mod without a mixins array fails here;
        // Fabric Loader also takes object entries and treats mixins as optional.
        for (JsonObject mod : mods()) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).start();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name.matches("(java|jdk|sun|org/spongepowered|org/objectweb)/.*")) return null;
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    System.err.println("Mixin could not transform " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** Loads each mod's English lines and calls its main entrypoints; only the first call does anything. */
    public static synchronized void launch() throws IOException, ReflectiveOperationException {
        if (launched) return;
        launched = true;
        for (JsonObject mod : mods()) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json")) {
                if (in != null) for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject().entrySet())
                    class_2561.LANG.put(e.getKey(), e.getValue().getAsString());
            }
            // Main entrypoints likewise must be plain strings under an entrypoints object; Fabric
            // Loader also accepts objects that name an adapter.
            for (JsonElement main : mod.getAsJsonObject("entrypoints").getAsJsonArray("main"))
                ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
    }

    private static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json")))
            try (InputStream in = url.openStream()) { mods.add(JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject()); }
        return mods;
    }
}
