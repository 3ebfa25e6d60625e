/*
 * Keeps the blur tuning values in one shared instance that is loaded lazily from a JSON file in
 * the game's config folder and written back on save. The first get triggers load, which starts
 * from defaults, lays over them any keys found in the file through the boxed SettingsData copy,
 * and clamps the result into the MIN and MAX ranges. Read or parse failures are logged and leave
 * the defaults in place. Save also clamps before writing, so the loaded and the saved numeric
 * values both stay within their limits; clamp restores those limits after direct edits to the
 * public fields.
 */
package dev.moth.motionblur;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public final class MotionBlurSettings {
    /**
     * These defaults feed the field initializers, and through them resetToDefaults, and serve as
     * the fallbacks for non-finite values in clamp.
     */
    public static final float DEFAULT_HISTORY_ALPHA = 0.68F;
    public static final int DEFAULT_TRAIL_SAMPLES = 6;
    public static final float DEFAULT_ROTATION_PIXELS_PER_DEGREE = 10.0F;
    public static final float DEFAULT_MAX_TRAIL_PIXELS = 88.0F;
    public static final float DEFAULT_MAX_MOVEMENT_SCALE = 0.09F;

    /**
     * Bounds applied by clamp; a value outside them is pulled to the nearest bound.
     */
    public static final float MIN_HISTORY_ALPHA = 0.20F;
    public static final float MAX_HISTORY_ALPHA = 0.85F;
    public static final int MIN_TRAIL_SAMPLES = 2;
    public static final int MAX_TRAIL_SAMPLES = 10;
    public static final float MIN_ROTATION_PIXELS_PER_DEGREE = 2.0F;
    public static final float MAX_ROTATION_PIXELS_PER_DEGREE = 16.0F;
    public static final float MIN_MAX_TRAIL_PIXELS = 16.0F;
    public static final float MAX_MAX_TRAIL_PIXELS = 140.0F;
    public static final float MIN_MAX_MOVEMENT_SCALE = 0.0F;
    public static final float MAX_MAX_MOVEMENT_SCALE = 0.18F;

    /**
     * Pretty printing writes one key per line, which keeps the file readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE = "easymotionblur-client.json";

    /**
     * load replaces this object rather than changing it, so a reference kept from an earlier get
     * can point to an outdated instance.
     */
    private static MotionBlurSettings current = new MotionBlurSettings();
    private static boolean loaded;

    public boolean enabled = true;
    public float historyAlpha = DEFAULT_HISTORY_ALPHA;
    public int trailSamples = DEFAULT_TRAIL_SAMPLES;
    public float rotationPixelsPerDegree = DEFAULT_ROTATION_PIXELS_PER_DEGREE;
    public float maxTrailPixels = DEFAULT_MAX_TRAIL_PIXELS;
    public float maxMovementScale = DEFAULT_MAX_MOVEMENT_SCALE;

    private MotionBlurSettings() {
    }

    public static MotionBlurSettings get() {
        if (!loaded) {
            load();
        }
        return current;
    }

    public static void load() {
        // Set first, so get does not call load again even when the file is missing or cannot be
        // read.
        loaded = true;
        Path path = configPath();
        // Defaults are in place before reading, so a missing file or a failed parse leaves them as
        // the result.
        current = new MotionBlurSettings();
        if (!Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            // Gson returns null for an empty file, which fromData turns into defaults; malformed
            // JSON throws a RuntimeException that is caught below.
            SettingsData data = GSON.fromJson(reader, SettingsData.class);
            current = fromData(data);
        } catch (IOException | RuntimeException exception) {
            MotionBlur.LOGGER.warn("Could not load EasyMotionBlur config at {}", path, exception);
        }
        // Example: trailSamples 50 becomes 10, and a NaN historyAlpha becomes 0.68.
        current.clamp();
    }

    public static void save() {
        // Going through get means a save before any load reads the file first, and the write then
        // replaces it completely.
        MotionBlurSettings settings = get();
        settings.clamp();
        Path path = configPath();

        try {
            // Creates the config folder if it does not exist yet.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(settings.toData(), writer);
            }
        } catch (IOException | RuntimeException exception) {
            MotionBlur.LOGGER.warn("Could not save EasyMotionBlur config at {}", path, exception);
        }
    }

    /**
     * Copies from a fresh instance so the field initializers are the only place defaults are set;
     * nothing is clamped or saved here.
     */
    public void resetToDefaults() {
        MotionBlurSettings defaults = new MotionBlurSettings();
        this.enabled = defaults.enabled;
        this.historyAlpha = defaults.historyAlpha;
        this.trailSamples = defaults.trailSamples;
        this.rotationPixelsPerDegree = defaults.rotationPixelsPerDegree;
        this.maxTrailPixels = defaults.maxTrailPixels;
        this.maxMovementScale = defaults.maxMovementScale;
    }

    public void clamp() {
        this.historyAlpha = clampFinite(this.historyAlpha, MIN_HISTORY_ALPHA, MAX_HISTORY_ALPHA, DEFAULT_HISTORY_ALPHA);
        // An int cannot be non-finite, so a plain clamp is enough: -3 becomes 2.
        this.trailSamples = Math.max(MIN_TRAIL_SAMPLES, Math.min(MAX_TRAIL_SAMPLES, this.trailSamples));
        this.rotationPixelsPerDegree = clampFinite(this.rotationPixelsPerDegree,
                MIN_ROTATION_PIXELS_PER_DEGREE, MAX_ROTATION_PIXELS_PER_DEGREE, DEFAULT_ROTATION_PIXELS_PER_DEGREE);
        this.maxTrailPixels = clampFinite(this.maxTrailPixels, MIN_MAX_TRAIL_PIXELS, MAX_MAX_TRAIL_PIXELS, DEFAULT_MAX_TRAIL_PIXELS);
        this.maxMovementScale = clampFinite(this.maxMovementScale, MIN_MAX_MOVEMENT_SCALE, MAX_MAX_MOVEMENT_SCALE,
                DEFAULT_MAX_MOVEMENT_SCALE);
    }

    private static MotionBlurSettings fromData(SettingsData data) {
        MotionBlurSettings settings = new MotionBlurSettings();
        // An empty file gives null data, which yields all defaults.
        if (data == null) {
            return settings;
        }

        // Each absent key keeps its default; values are not range-checked here because load clamps
        // afterwards.
        if (data.enabled != null) {
            settings.enabled = data.enabled;
        }
        if (data.historyAlpha != null) {
            settings.historyAlpha = data.historyAlpha;
        }
        if (data.trailSamples != null) {
            settings.trailSamples = data.trailSamples;
        }
        if (data.rotationPixelsPerDegree != null) {
            settings.rotationPixelsPerDegree = data.rotationPixelsPerDegree;
        }
        if (data.maxTrailPixels != null) {
            settings.maxTrailPixels = data.maxTrailPixels;
        }
        if (data.maxMovementScale != null) {
            settings.maxMovementScale = data.maxMovementScale;
        }
        return settings;
    }

    /**
     * Every field is boxed, so every key is written, including ones still at their defaults.
     */
    private SettingsData toData() {
        SettingsData data = new SettingsData();
        data.enabled = this.enabled;
        data.historyAlpha = this.historyAlpha;
        data.trailSamples = this.trailSamples;
        data.rotationPixelsPerDegree = this.rotationPixelsPerDegree;
        data.maxTrailPixels = this.maxTrailPixels;
        data.maxMovementScale = this.maxMovementScale;
        return data;
    }

    private static Path configPath() {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a Minecraft instance the path resolves against the working directory.
        Path gameDirectory = minecraft == null ? Path.of(".") : minecraft.gameDirectory.toPath();
        return gameDirectory.resolve("config").resolve(CONFIG_FILE);
    }

    // Non-finite values fall back to the default instead of being clamped.
    private static float clampFinite(float value, float min, float max, float fallback) {
        if (!Float.isFinite(value)) {
            return fallback;
        }
        // Example: 0.95 with bounds 0.20 to 0.85 gives 0.85.
        return Math.max(min, Math.min(max, value));
    }

    // Boxed fields so that keys missing from the JSON keep their defaults.
    private static final class SettingsData {
        private Boolean enabled;
        private Float historyAlpha;
        private Integer trailSamples;
        private Float rotationPixelsPerDegree;
        private Float maxTrailPixels;
        private Float maxMovementScale;
    }
}
