// Stand-in for the game's slider: the host clicks it at an x position.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    public void onClick(double mouseX) {
        this.value = Math.max(0.0, Math.min(1.0, (mouseX - (this.getX() + 4)) / (this.getWidth() - 8)));
        // Unlike the game's slider, this always calls applyValue, even when the value did not
        // change.
        this.applyValue();
        this.updateMessage();
    }
}
