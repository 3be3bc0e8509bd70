// Stand-in for NeoForge's RegisterKeyMappingsEvent: a registered key mapping joins the game's key options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class RegisterKeyMappingsEvent {
    public void register(KeyMapping key) {
        Minecraft.getInstance().keyMappings.add(key);
    }
}
