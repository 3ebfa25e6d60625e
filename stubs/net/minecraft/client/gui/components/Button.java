// Stand-in for the game's button: the host presses it with onPress().
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(int x, int y, int width, Component message, OnPress onPress) {
        super(x, y, width, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        this.onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Height is dropped here. The game's builder gives the button this height.
         */
        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            return this;
        }

        public Button build() {
            return new Button(this.x, this.y, this.width, this.message, this.onPress);
        }
    }
}
