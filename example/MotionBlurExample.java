// Plays the game's part for EasyMotionBlur on the stand-in of stubs/: loads the mod, taps and holds G, uses the settings and renders.
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;

import dev.moth.motionblur.MotionBlur;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class MotionBlurExample {
    private MotionBlurExample() {
    }

    public static void main(String[] args) throws Exception {
        // The stub Minecraft stores itself as the static instance in this constructor, so it must
        // run before the mod is built. The 854 x 480 size becomes the main render target, which
        // sets the screen size and the centre used for the offsets below.
        Minecraft minecraft = new Minecraft(new File("target/example-game"), 854, 480);
        Path config = minecraft.gameDirectory.toPath().resolve("config/easymotionblur-client.json");
        // Deleting the config makes the run start from no file, so the read at the end shows only
        // what this run wrote.
        Files.deleteIfExists(config);

        Class<?> modClass = MotionBlur.class;
        // If MotionBlur had no @Mod annotation, getAnnotation would return null and this line
        // would throw a NullPointerException.
        System.out.println("Loading mod " + modClass.getAnnotation(Mod.class).value());
        IEventBus modBus = BusBuilder.builder().build();
        // Builds the mod by reflection with its own bus, as a mod loader would, so anything the
        // constructor registers is in place before any event below is posted.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
        // post returns the event it was given, so keyMappings holds whatever the mod's listeners
        // added while handling it.
        for (KeyMapping key : modBus.post(new RegisterKeyMappingsEvent()).keyMappings) {
            System.out.println("Key mapping " + key.getName() + " in " + key.getCategory().id()
                    + ", on G: " + key.matches(new KeyEvent(InputConstants.KEY_G)));
        }

        // The taps below read player.overlayMessage, so a player must be set before any key event
        // is posted.
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
        // Each tap is a press, one client tick and a release, so G is down for exactly one tick.
        for (int tap = 1; tap <= 2; tap++) {
            key(InputConstants.PRESS);
            tick();
            key(InputConstants.RELEASE);
            System.out.println("Tap G: " + minecraft.player.overlayMessage.getString());
        }

        key(InputConstants.PRESS);
        int ticks = 0;
        // Keeps ticking until the mod opens a screen, and counts how many ticks that took. If no
        // screen ever opens, this loop never ends.
        while (minecraft.screen == null) {
            tick();
            ticks++;
        }
        key(InputConstants.RELEASE);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Draws the screen into a graphics object, which collects each widget label in
        // graphics.text.
        minecraft.screen.extractRenderState(graphics, 0, 0, 0.0F);
        System.out.println("Held G for " + ticks + " ticks, the settings screen shows: " + graphics.text);
        // Index 2 relies on the order in which the screen's init adds widgets. A widget of another
        // type there gives a ClassCastException.
        AbstractSliderButton slider = (AbstractSliderButton) minecraft.screen.renderables.get(2);
        // x + width * 0.25 clicks 25% of the way along the slider.
        slider.onClick(slider.getX() + slider.getWidth() * 0.25);
        System.out.println("Clicked a quarter along: " + slider.getMessage().getString());
        ((Button) minecraft.screen.renderables.get(7)).onPress();
        System.out.println("Done pressed, screen: " + minecraft.screen);

        for (int frame = 1; frame <= 4; frame++) {
            // For frames 1 to 4, step is 1, 2, 3, 3. The camera z is then 0.05, 0.10, 0.15, 0.15
            // and the yaw 2.5, 5, 7.5, 7.5, so frame 4 repeats frame 3's camera with no movement.
            int step = Math.min(frame, 3);
            minecraft.gameRenderer.getMainCamera().set(new Vec3(0.0D, 64.0D, step * 0.05D), step * 2.5F, 0.0F);
            // DRAWN is cleared so each frame lists only its own passes. COPIES is never cleared,
            // so its size counts copies across all frames so far.
            RenderPass.DRAWN.clear();
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel());
            StringBuilder drawn = new StringBuilder();
            for (RenderPass pass : RenderPass.DRAWN) {
                // Each quad uses 6 indices and 4 vertices, so indexCount / 6 is the quad count and
                // the loop visits the first vertex of each quad.
                drawn.append(", ").append(pass.indexCount / 6).append(" quads at");
                for (int vertex = 0; vertex < pass.indexCount / 6 * 4; vertex += 4) {
                    // The midpoint of a quad's first two vertices, minus half the 854-pixel width,
                    // is its offset from the screen centre. For example, x values of 0 and 854
                    // give 427 - 427 = 0.
                    float offset = (pass.x(vertex) + pass.x(vertex + 1)) / 2.0F - minecraft.getMainRenderTarget().width / 2.0F;
                    drawn.append(String.format(" %+.1fpx/%.3f", offset, pass.alpha(vertex)));
                }
            }
            System.out.println("Frame " + frame + ": " + CommandEncoder.COPIES.size() + " texture copies so far, "
                    + RenderPass.DRAWN.size() + " passes drawn" + drawn);
        }

        System.out.println(config + ":\n" + Files.readString(config));
    }

    private static void key(int action) {
        // Posts a G key event with the given action on the game bus, where the mod listens for
        // input.
        NeoForge.EVENT_BUS.post(new InputEvent.Key(new KeyEvent(InputConstants.KEY_G), action));
    }

    private static void tick() {
        // One client tick is a single post-tick event.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
