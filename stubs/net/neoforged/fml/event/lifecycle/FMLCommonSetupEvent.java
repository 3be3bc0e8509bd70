// Stand-in for NeoForge's FMLCommonSetupEvent: enqueued work runs on the game's main thread, here at once.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent {
    /**
     * Returns nothing, unlike NeoForge, which returns a CompletableFuture.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
