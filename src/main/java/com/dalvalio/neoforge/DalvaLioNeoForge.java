/*
 * Hooks the mod into the NeoForge lifecycle. The constructor subscribes three handlers on the mod
 * event bus. Common setup runs DalvaLio.init and client setup runs DalvaLio.initClient, both on
 * the main thread through enqueueWork. Client setup also adds a per-tick listener on the game bus,
 * which polls the quest key made during key registration and opens QuestScreen.
 */
package com.dalvalio.neoforge;

import com.mojang.blaze3d.platform.InputConstants;
import com.dalvalio.DalvaLio;
import com.dalvalio.client.screen.QuestScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(DalvaLio.MOD_ID)
public class DalvaLioNeoForge {
    /**
     * Null until RegisterKeyMappingsEvent fires, and the tick handler returns early until then.
     */
    private static KeyMapping openQuestsKey;

    public DalvaLioNeoForge(IEventBus modEventBus) {
        modEventBus.addListener(this::onCommonSetup);
        modEventBus.addListener(this::onClientSetup);
        modEventBus.addListener(this::onRegisterKeyMappings);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> DalvaLio.init());
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> DalvaLio.initClient());
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
    }

    private void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        openQuestsKey = new KeyMapping("key.dalvalio.open_quests", InputConstants.KEY_J, "category.dalvalio");
        event.register(openQuestsKey);
    }

    private void onClientTick(ClientTickEvent.Post event) {
        if (openQuestsKey == null) return;
        // The loop drains every press queued since the last tick, and nothing opens while no
        // player exists.
        while (openQuestsKey.consumeClick()) {
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().setScreen(new QuestScreen());
            }
        }
    }
}
