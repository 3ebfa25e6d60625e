/*
 * Checks how MotionBlurSettings saves and loads its JSON file: a round trip, clamping of
 * out-of-range values, defaults for missing or non-finite keys, and a malformed file. Each test
 * builds a new Minecraft on its own temporary directory and creates the config folder. It then
 * writes or saves the file, calls load() and reads the values back through get().
 */
package dev.moth.motionblur;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MotionBlurSettingsTest {
    private Path config;

    @BeforeEach
    void startGame(@TempDir File gameDirectory) throws Exception {
        new Minecraft(gameDirectory, 854, 480);
        this.config = gameDirectory.toPath().resolve("config/easymotionblur-client.json");
        // Files.writeString does not create parent folders, so the config folder must exist before
        // tests write the file.
        Files.createDirectories(this.config.getParent());
    }

    @Test
    void saveThenLoadRoundTripsTheFile() {
        MotionBlurSettings.load();
        MotionBlurSettings settings = MotionBlurSettings.get();
        // Every field gets a value different from its default, so a field left out of the save
        // would show up after load.
        settings.enabled = false;
        settings.historyAlpha = 0.5F;
        settings.trailSamples = 3;
        settings.rotationPixelsPerDegree = 4.0F;
        settings.maxTrailPixels = 100.0F;
        settings.maxMovementScale = 0.1F;
        MotionBlurSettings.save();

        MotionBlurSettings.load();
        MotionBlurSettings loaded = MotionBlurSettings.get();
        assertFalse(loaded.enabled);
        assertEquals(0.5F, loaded.historyAlpha);
        assertEquals(3, loaded.trailSamples);
        assertEquals(4.0F, loaded.rotationPixelsPerDegree);
        assertEquals(100.0F, loaded.maxTrailPixels);
        assertEquals(0.1F, loaded.maxMovementScale);
    }

    @Test
    void loadKeepsDefaultsForMissingKeysClampsAndDropsNonFiniteValues() throws Exception {
        // 40 samples is above the highest allowed value, so it clamps down; 0.1 alpha is below the
        // lowest, so it clamps up; NaN is dropped for the default; the keys that are not in the
        // file keep their defaults.
        Files.writeString(this.config, "{\"trailSamples\": 40, \"historyAlpha\": 0.1, \"maxTrailPixels\": NaN}");
        MotionBlurSettings.load();
        MotionBlurSettings settings = MotionBlurSettings.get();
        assertEquals(MotionBlurSettings.MAX_TRAIL_SAMPLES, settings.trailSamples);
        assertEquals(MotionBlurSettings.MIN_HISTORY_ALPHA, settings.historyAlpha);
        assertEquals(MotionBlurSettings.DEFAULT_MAX_TRAIL_PIXELS, settings.maxTrailPixels);
        assertTrue(settings.enabled);
        assertEquals(MotionBlurSettings.DEFAULT_ROTATION_PIXELS_PER_DEGREE, settings.rotationPixelsPerDegree);
        assertEquals(MotionBlurSettings.DEFAULT_MAX_MOVEMENT_SCALE, settings.maxMovementScale);
    }

    @Test
    void malformedFileLeavesTheDefaults() throws Exception {
        // The array is cut off, so the whole file is ignored, even the valid "enabled": false
        // written before the error.
        Files.writeString(this.config, "{\"enabled\": false, \"trailSamples\": [");
        MotionBlurSettings.load();
        assertTrue(MotionBlurSettings.get().enabled);
        assertEquals(MotionBlurSettings.DEFAULT_TRAIL_SAMPLES, MotionBlurSettings.get().trailSamples);
    }
}
