// Stand-in for NeoForge's input events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.input.KeyEvent;
import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final KeyEvent keyEvent;
        private final int action;

        public Key(KeyEvent keyEvent, int action) {
            this.keyEvent = keyEvent;
            this.action = action;
        }

        public int getAction() {
            return this.action;
        }

        public KeyEvent getKeyEvent() {
            return this.keyEvent;
        }
    }
}
