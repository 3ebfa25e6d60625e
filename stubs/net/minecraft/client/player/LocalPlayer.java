// Stand-in for the client's player: keeps the last overlay message.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public Component overlayMessage;

    public void sendOverlayMessage(Component message) {
        this.overlayMessage = message;
    }
}
