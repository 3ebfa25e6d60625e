// Stand-in for the game's GUI drawing: draws nothing and keeps the text, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> text = new ArrayList<>();

    public void fill(int left, int top, int right, int bottom, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        this.text.add(text.getString());
    }

    public void fillGradient(int left, int top, int right, int bottom, int colorFrom, int colorTo) {
    }
}
