// Stand-in for NeoForge's key registration event: keeps what was registered.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public final List<KeyMapping.Category> categories = new ArrayList<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public void registerCategory(KeyMapping.Category category) {
        this.categories.add(category);
    }

    public void register(KeyMapping keyMapping) {
        this.keyMappings.add(keyMapping);
    }
}
