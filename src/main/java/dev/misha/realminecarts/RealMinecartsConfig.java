package dev.misha.realminecarts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Settings read from real_minecarts.json. Fields missing from the JSON keep the defaults below,
 * because Gson builds the object through the no-argument constructor.
 */
public final class RealMinecartsConfig {
    private static final Gson G = new GsonBuilder().setPrettyPrinting().create();

    public int maxTrainLength = 12;
    public double linkUseDistance = 4.0;
    public double preferredSpacing = 1.35;
    public double minimumSpacing = 0.75;
    public double springStrength = 0.16;
    public double damping = 0.32;
    public double defaultTargetSpeed = 0.4;
    public double minimumSignalSpeed = 0.12;
    public double maximumSpeed = 0.8;
    public double accelerationPerTick = 0.025;
    public double furnaceTractionBonus = 0.35;
    public double sharpCurveDot = 0.72;
    public double sharpCurveSpeedMultiplier = 0.72;
    public boolean highSpeedBreaksLinks = true;
    public double breakSpeed = 0.72;
    public double breakStretchDistance = 2.8;
    public int stationSearchRadius = 2;
    public int maximumStopSeconds = 3600;

    public static RealMinecartsConfig load() {
        var p = FabricLoader.getInstance().getConfigDir().resolve("real_minecarts.json");
        var c = new RealMinecartsConfig();
        try {
            Files.createDirectories(p.getParent());
            if (Files.exists(p)) try (var r = Files.newBufferedReader(p)) {
                var x = G.fromJson(r, RealMinecartsConfig.class);
                // An empty file parses to null, which keeps the defaults.
                if (x != null) c = x;
            }
            c.fix();
            // The file is rewritten on every load, so new fields and clamped values show up in it.
            try (var w = Files.newBufferedWriter(p)) { G.toJson(c, w); }
        } catch (IOException | JsonParseException e) { RealMinecarts.LOGGER.error("Could not load {}", p, e); }
        return c;
    }

    /**
     * Order matters. Later bounds use values already clamped above: preferredSpacing caps
     * minimumSpacing and floors breakStretchDistance, and minimumSignalSpeed floors maximumSpeed,
     * which caps defaultTargetSpeed.
     */
    private void fix() {
        maxTrainLength = Math.max(2, Math.min(64, maxTrainLength));
        linkUseDistance = cl(linkUseDistance, 1.0, 12.0);
        preferredSpacing = cl(preferredSpacing, 0.8, 4.0);
        minimumSpacing = cl(minimumSpacing, 0.3, preferredSpacing);
        springStrength = cl(springStrength, 0.01, 1.0);
        damping = cl(damping, 0.01, 1.0);
        minimumSignalSpeed = cl(minimumSignalSpeed, 0.01, 2.0);
        maximumSpeed = cl(maximumSpeed, minimumSignalSpeed, 2.0);
        defaultTargetSpeed = cl(defaultTargetSpeed, 0.0, maximumSpeed);
        accelerationPerTick = cl(accelerationPerTick, 0.001, 0.3);
        furnaceTractionBonus = cl(furnaceTractionBonus, 0.0, 3.0);
        sharpCurveDot = cl(sharpCurveDot, -1.0, 1.0);
        sharpCurveSpeedMultiplier = cl(sharpCurveSpeedMultiplier, 0.1, 1.0);
        breakSpeed = cl(breakSpeed, 0.1, 3.0);
        breakStretchDistance = cl(breakStretchDistance, preferredSpacing, 10.0);
        stationSearchRadius = Math.max(1, Math.min(5, stationSearchRadius));
        maximumStopSeconds = Math.max(1, Math.min(86400, maximumStopSeconds));
    }

    /**
     * Clamps v into [a, b]; if a > b the result is a.
     */
    private static double cl(double v, double a, double b) { return Math.max(a, Math.min(b, v)); }
}
