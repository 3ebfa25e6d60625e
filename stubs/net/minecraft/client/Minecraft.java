// Stand-in for the Minecraft client: a game directory, a window, and the state that the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.io.File;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final GameRenderer gameRenderer = new GameRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public boolean paused;
    private final RenderTarget mainRenderTarget;

    public Minecraft(File gameDirectory, int width, int height) {
        this.gameDirectory = gameDirectory;
        this.mainRenderTarget = new TextureTarget("Main", width, height, true);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public RenderTarget getMainRenderTarget() {
        return this.mainRenderTarget;
    }

    public void setScreen(Screen screen) {
        // Does not call removed() on the old screen, unlike the game's setScreen.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, this.mainRenderTarget.width, this.mainRenderTarget.height);
        }
    }

    public boolean isPaused() {
        return this.paused;
    }
}
