// Stand-in for Minecraft's Player: the client's and the server's player share one inventory.
package net.minecraft.world.entity.player;

import dev.architectury.event.events.common.TickEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    /** The offline UUID of the name "Player", the same on every run. */
    public static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));

    private final Inventory inventory;
    private boolean creative;
    private int permissionLevel;
    public int totalExperience;
    public final List<ItemStack> drops = new ArrayList<>();

    protected Player(Level level, Inventory inventory) {
        super(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("player")), level, PLAYER_UUID);
        this.inventory = inventory;
    }

    /** The player's tick: its tick count goes up, then the game fires the player's post-tick event. */
    public void tick() {
        tickCount++;
        TickEvent.PLAYER_POST.invoke(listener -> listener.tick(this));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getOffhandItem() {
        return inventory.offhand;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /** Operator levels: 0 for a player who is not an operator, up to 4 for the owner of a world with cheats on. */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void giveExperiencePoints(int amount) {
        totalExperience += amount;
    }

    public void drop(ItemStack stack, boolean throwRandomly) {
        // The stack is only recorded here, where Minecraft spawns it as an item entity in the
        // world.
        drops.add(stack);
        System.out.println("[drop] " + stack);
    }
}
