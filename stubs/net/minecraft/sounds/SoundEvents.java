// Stand-in for Minecraft's SoundEvents: the ones the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    /**
     * Each field here is a plain SoundEvent; in Minecraft these fields are registry holders of the
     * sound.
     */
    public static final SoundEvent UI_BUTTON_CLICK = SoundEvent.of("ui.button.click");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = SoundEvent.of("ui.toast.challenge_complete");
    public static final SoundEvent UI_STONECUTTER_TAKE_RESULT = SoundEvent.of("ui.stonecutter.take_result");
    public static final SoundEvent PLAYER_LEVELUP = SoundEvent.of("entity.player.levelup");
    public static final SoundEvent ANVIL_USE = SoundEvent.of("block.anvil.use");
    public static final SoundEvent VILLAGER_NO = SoundEvent.of("entity.villager.no");
}
