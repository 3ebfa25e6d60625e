// Stand-in for the game's screen: keeps its widgets and draws their labels as text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final List<AbstractWidget> renderables = new ArrayList<>();
    protected final Component title;
    protected final Font font = new Font();
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        this.renderables.clear();
        this.init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        return widget;
    }

    /**
     * Writes each widget's label as centred text at y + 6, instead of letting each widget draw
     * itself as the game does.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : this.renderables) {
            graphics.centeredText(this.font, widget.getMessage(), widget.getX() + widget.getWidth() / 2, widget.getY() + 6, 0xFFFFFF);
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
