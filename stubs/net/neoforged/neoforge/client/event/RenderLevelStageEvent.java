// Stand-in for NeoForge's level render stage events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderLevelStageEvent extends Event {
    // Fired after the level is drawn, before the hand and the HUD.
    public static class AfterLevel extends RenderLevelStageEvent {
    }
}
