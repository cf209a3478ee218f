/*
 * Holds the tuning values that TrainManager reads through RealMinecarts.CONFIG, covering linking,
 * spacing physics, speed control, link breaking and sign stops. load reads a JSON file from the
 * loader's config directory and falls back to defaults when the file is absent or empty. It then
 * clamps the values and writes them back, so the file lists all fields with their corrected
 * values.
 */
package dev.misha.realminecarts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;

public final class RealMinecartsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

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
            // Parsing is attempted only for an existing file; otherwise the defaults in c are
            // clamped and written out as a new file.
            if (Files.exists(p)) try (var r = Files.newBufferedReader(p)) {
                var x = GSON.fromJson(r, RealMinecartsConfig.class);
                // Gson gives null for an empty file, and then the defaults are kept.
                if (x != null) c = x;
            }
            c.fix();
            try (var w = Files.newBufferedWriter(p)) { GSON.toJson(c, w); }
        } catch (IOException | JsonParseException e) { RealMinecarts.LOGGER.error("Could not load {}", p, e); }
        return c;
    }

    /**
     * Order matters, because some bounds use fields clamped earlier. minimumSpacing is capped by
     * the already clamped preferredSpacing. maximumSpeed is raised to at least minimumSignalSpeed,
     * so maximumSpeed 0.05 with minimumSignalSpeed 0.12 becomes 0.12, and defaultTargetSpeed is
     * then capped by that result.
     */
    private void fix() {
        maxTrainLength = Math.max(2, Math.min(64, maxTrainLength));
        linkUseDistance = clamp(linkUseDistance, 1.0, 12.0);
        preferredSpacing = clamp(preferredSpacing, 0.8, 4.0);
        minimumSpacing = clamp(minimumSpacing, 0.3, preferredSpacing);
        springStrength = clamp(springStrength, 0.01, 1.0);
        damping = clamp(damping, 0.01, 1.0);
        minimumSignalSpeed = clamp(minimumSignalSpeed, 0.01, 2.0);
        maximumSpeed = clamp(maximumSpeed, minimumSignalSpeed, 2.0);
        defaultTargetSpeed = clamp(defaultTargetSpeed, 0.0, maximumSpeed);
        accelerationPerTick = clamp(accelerationPerTick, 0.001, 0.3);
        furnaceTractionBonus = clamp(furnaceTractionBonus, 0.0, 3.0);
        sharpCurveDot = clamp(sharpCurveDot, -1.0, 1.0);
        sharpCurveSpeedMultiplier = clamp(sharpCurveSpeedMultiplier, 0.1, 1.0);
        breakSpeed = clamp(breakSpeed, 0.1, 3.0);
        breakStretchDistance = clamp(breakStretchDistance, preferredSpacing, 10.0);
        stationSearchRadius = Math.max(1, Math.min(5, stationSearchRadius));
        maximumStopSeconds = Math.max(1, Math.min(86400, maximumStopSeconds));
    }

    /**
     * The lower bound wins: if a exceeds b, the result is a.
     */
    private static double clamp(double v, double a, double b) { return Math.max(a, Math.min(b, v)); }
}
