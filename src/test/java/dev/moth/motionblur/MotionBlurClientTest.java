/*
 * Drives the mod through its event buses the way the game would and checks the results: settings
 * values, overlay messages, the saved config text, and the draws and copies the stubs record.
 * loadMod builds the game on a temporary directory, constructs the mod once on a private mod bus
 * and keeps the key registration event it answers. Before each test, enterWorld restores a playing
 * state with no screen open and empties the recorders. After that, key(), ticks() and frame() post
 * input, tick and after-level events on NeoForge.EVENT_BUS, where the mod's listeners react.
 */
package dev.moth.motionblur;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The game loads the mod once, so these tests share one load.
class MotionBlurClientTest {
    /**
     * Shared by every test, since the mod is loaded only once in loadMod.
     */
    private static Minecraft minecraft;
    /**
     * The event returned by the mod bus, kept so tests can read and rebind the registered key
     * mapping.
     */
    private static RegisterKeyMappingsEvent keys;
    private static Path config;

    @BeforeAll
    static void loadMod(@TempDir File gameDirectory) {
        minecraft = new Minecraft(gameDirectory, 854, 480);
        // The tests read this file's text to check what a save wrote.
        config = gameDirectory.toPath().resolve("config/easymotionblur-client.json");
        IEventBus modBus = BusBuilder.builder().build();
        // Constructing the mod hooks its listeners onto modBus, so the RegisterKeyMappingsEvent
        // posted next reaches them.
        new MotionBlur(modBus, new ModContainer());
        keys = modBus.post(new RegisterKeyMappingsEvent());
    }

    @BeforeEach
    void enterWorld() {
        // A new player starts with no overlay message, so each test sees only its own toggles.
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
        minecraft.paused = false;
        // Closes any screen an earlier test left open, because key presses with a screen open do
        // not toggle the blur.
        minecraft.setScreen(null);
        MotionBlurSettings.load();
        MotionBlurClient.applySettingsChanged();
        // Emptied so each test's get(0), get(1) and so on index only its own draws and copies.
        RenderPass.DRAWN.clear();
        CommandEncoder.COPIES.clear();
    }

    @Test
    void loadingRegistersTheToggleKeyOnTheClientOnly() {
        // In this stub register just wraps the identifier in a record, so the equality below
        // compares identifiers.
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("motionblur", "motionblur"));
        assertEquals(List.of(category), keys.categories);
        assertEquals(1, keys.keyMappings.size());
        assertEquals("key.motionblur.toggle", keys.keyMappings.get(0).getName());
        assertEquals(category, keys.keyMappings.get(0).getCategory());
        // The default binding is G, because matches compares only the key code.
        assertTrue(keys.keyMappings.get(0).matches(new KeyEvent(InputConstants.KEY_G)));

        // A second mod instance is built as if on a dedicated server to show it registers no key
        // there.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        IEventBus serverBus = BusBuilder.builder().build();
        new MotionBlur(serverBus, new ModContainer());
        // Put back before the assertion, so a failing check does not leave later tests running as
        // a server.
        FMLEnvironment.dist = Dist.CLIENT;
        assertTrue(serverBus.post(new RegisterKeyMappingsEvent()).keyMappings.isEmpty());
    }

    @Test
    void tappingGTogglesTheBlurAndSavesIt() throws Exception {
        // A tap: two ticks held is shorter than the ten ticks that open the settings screen in
        // holdingGOpensTheSettingsWithoutToggling.
        key(InputConstants.PRESS);
        ticks(2);
        key(InputConstants.RELEASE);
        assertFalse(MotionBlurSettings.get().enabled);
        assertEquals("Motion Blur: Off", minecraft.player.overlayMessage.getString());
        // The check matches the exact JSON text, including the space after the colon.
        assertTrue(Files.readString(config).contains("\"enabled\": false"));

        // Press and release with no tick between still counts as a tap and toggles the blur back
        // on.
        key(InputConstants.PRESS);
        key(InputConstants.RELEASE);
        assertTrue(MotionBlurSettings.get().enabled);
        assertEquals("Motion Blur: On", minecraft.player.overlayMessage.getString());

        // With a screen of another mod open, G is ignored and enabled stays true.
        minecraft.setScreen(new Screen(Component.literal("Options")) { });
        key(InputConstants.PRESS);
        key(InputConstants.RELEASE);
        assertTrue(MotionBlurSettings.get().enabled);

        // Rebound to H, G does nothing and H toggles.
        minecraft.setScreen(null);
        keys.keyMappings.get(0).setKey(InputConstants.KEY_G + 1);
        key(InputConstants.PRESS);
        key(InputConstants.RELEASE);
        // Read before H is pressed, so it records only what G did after the rebinding.
        boolean afterG = MotionBlurSettings.get().enabled;
        key(InputConstants.KEY_G + 1, InputConstants.PRESS);
        key(InputConstants.KEY_G + 1, InputConstants.RELEASE);
        // The binding is restored before the asserts, because the mapping is shared and a failure
        // would leave other tests bound to H.
        keys.keyMappings.get(0).setKey(InputConstants.KEY_G);
        assertTrue(afterG);
        assertFalse(MotionBlurSettings.get().enabled);
    }

    @Test
    void holdingGOpensTheSettingsWithoutToggling() {
        key(InputConstants.PRESS);
        // Nine ticks held is not enough; the tenth tick below opens the settings screen.
        ticks(9);
        assertNull(minecraft.screen);
        ticks(1);
        assertInstanceOf(MotionBlurSettingsScreen.class, minecraft.screen);
        // The release after the screen opened must not toggle, so enabled is still true.
        key(InputConstants.RELEASE);
        assertTrue(MotionBlurSettings.get().enabled);
    }

    @Test
    void settingsScreenChangesResetsAndSaves() throws Exception {
        minecraft.setScreen(new MotionBlurSettingsScreen(null));
        // Widget order is fixed: 0 toggle, 1 to 5 sliders, 6 Reset, 7 Done; press() and the casts
        // rely on these indexes.
        List<String> defaults = List.of("Motion Blur: On", "Blur Amount: 68%", "Trail Smoothness: 6 samples", "Turn Strength: 10.0",
                "Trail Distance: 88 px", "Movement Strength: 50%", "Reset", "Done");
        assertEquals(defaults, labels());

        AbstractSliderButton smoothness = (AbstractSliderButton) minecraft.screen.renderables.get(2);
        // The stub slider maps a click to (mouseX - (x + 4)) / (width - 8), so this click gives
        // 0.25, which should mean 4 samples.
        smoothness.onClick(smoothness.getX() + 4 + (smoothness.getWidth() - 8) * 0.25);
        assertEquals(4, MotionBlurSettings.get().trailSamples);
        assertEquals("Trail Smoothness: 4 samples", smoothness.getMessage().getString());
        AbstractSliderButton amount = (AbstractSliderButton) minecraft.screen.renderables.get(1);
        // A click 50 px past the right end clamps to 1.0, which should give the highest blur
        // amount.
        amount.onClick(amount.getX() + amount.getWidth() + 50);
        assertEquals(MotionBlurSettings.MAX_HISTORY_ALPHA, MotionBlurSettings.get().historyAlpha);
        press(0);
        assertFalse(MotionBlurSettings.get().enabled);
        assertEquals("Motion Blur: Off", labels().get(0));

        // Reset brings every label back to its default and saves, so the file holds the default of
        // 6 samples.
        press(6);
        assertEquals(defaults, labels());
        assertTrue(Files.readString(config).contains("\"trailSamples\": 6"));

        smoothness = (AbstractSliderButton) minecraft.screen.renderables.get(2);
        // A click at x lies 4 px left of the slider track, so the value clamps to 0, which the
        // file then records as 2 samples.
        smoothness.onClick(smoothness.getX());
        // Done closes the screen, as its parent is null, and saves.
        press(7);
        assertNull(minecraft.screen);
        assertTrue(Files.readString(config).contains("\"trailSamples\": 2"));
    }

    @Test
    void framesDrawTheHistoryAlongTheCameraTurn() {
        MotionBlurSettings settings = MotionBlurSettings.get();
        RenderTarget main = minecraft.getMainRenderTarget();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        camera.set(Vec3.ZERO, 0.0F, 0.0F);
        // The first frame draws no pass; it only copies the main color texture, and the copy's
        // destination is what later passes sample.
        frame();
        assertTrue(RenderPass.DRAWN.isEmpty());
        assertEquals(1, CommandEncoder.COPIES.size());
        CommandEncoder.Copy copy = CommandEncoder.COPIES.get(0);
        assertSame(main.getColorTexture(), copy.source());

        // A 3 degree yaw turn since the last frame.
        camera.set(Vec3.ZERO, 3.0F, 0.0F);
        frame();
        RenderPass pass = RenderPass.DRAWN.get(0);
        assertSame(main.getColorTextureView(), pass.target);
        assertSame(copy.destination(), pass.sampler0.texture());
        // Six indices per quad, one quad for each trail sample.
        assertEquals(settings.trailSamples * 6, pass.indexCount);
        float alpha = 0.0F;
        for (int quad = 0; quad < settings.trailSamples; quad++) {
            float t = (quad + 1) / (float) settings.trailSamples;
            // Quad i sits at t = (i + 1) / n of the full shift, so with 6 samples the first is at
            // 1/6 and the last at the whole -3 * rotationPixelsPerDegree; a rise in yaw moves the
            // history left.
            assertEquals(-3.0F * settings.rotationPixelsPerDegree * t, offset(pass, quad), 0.01F);
            alpha += pass.alpha(quad * 4);
        }
        // The quads' alphas together add up to historyAlpha.
        assertEquals(settings.historyAlpha, alpha, 0.02F);

        // Yaw from 3 to 33 is a 30 degree turn, large enough that the last quad is held at
        // -maxTrailPixels.
        camera.set(Vec3.ZERO, 33.0F, 0.0F);
        frame();
        assertEquals(-settings.maxTrailPixels, offset(RenderPass.DRAWN.get(1), settings.trailSamples - 1), 0.01F);

        // With the camera still, one quad of 6 indices is drawn at the center with the full
        // historyAlpha.
        frame();
        pass = RenderPass.DRAWN.get(2);
        assertEquals(6, pass.indexCount);
        assertEquals(0.0F, offset(pass, 0), 0.01F);
        assertEquals(settings.historyAlpha, pass.alpha(0), 0.01F);

        settings.enabled = false;
        turningFrames();
        settings.enabled = true;
        minecraft.paused = true;
        turningFrames();
        minecraft.paused = false;
        minecraft.setScreen(new Screen(Component.literal("Options")) { });
        turningFrames();
        // Disabled, paused and another mod's screen each draw nothing, so the count stays at the
        // three passes above.
        assertEquals(3, RenderPass.DRAWN.size());
        minecraft.setScreen(new MotionBlurSettingsScreen(null));
        turningFrames();
        // The mod's own settings screen still gets blur, and its pair of frames adds one pass.
        assertEquals(4, RenderPass.DRAWN.size());
    }

    private static void key(int action) {
        key(InputConstants.KEY_G, action);
    }

    private static void key(int key, int action) {
        // The event carries only the key code and the action, the two things the mod's listener
        // can read.
        NeoForge.EVENT_BUS.post(new InputEvent.Key(new KeyEvent(key), action));
    }

    private static void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    private static void frame() {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel());
    }

    private static void turningFrames() {
        Camera camera = minecraft.gameRenderer.getMainCamera();
        frame();
        // A 5 degree yaw turn on top of the current yaw between the two frames.
        camera.set(Vec3.ZERO, camera.yRot() + 5.0F, 0.0F);
        frame();
    }

    // How far a quad's center stands from the screen's.
    private static float offset(RenderPass pass, int quad) {
        // Averages the x of the quad's first two vertices and subtracts half the target width; for
        // example, 400 and 454 on a width of 854 give 427 - 427 = 0.
        return (pass.x(quad * 4) + pass.x(quad * 4 + 1)) / 2.0F - minecraft.getMainRenderTarget().width / 2.0F;
    }

    /**
     * Works only for indexes 0, 6 and 7, because a slider is not a Button and the cast would
     * throw.
     */
    private static void press(int widget) {
        ((Button) minecraft.screen.renderables.get(widget)).onPress();
    }

    private static List<String> labels() {
        return minecraft.screen.renderables.stream().map(AbstractWidget::getMessage).map(Component::getString).toList();
    }
}
