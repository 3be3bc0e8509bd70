// Stand-in for NeoForge's FMLClientSetupEvent: enqueued work runs on the game's main thread, here at once.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent {
    /**
     * Returns nothing, unlike NeoForge, which returns a CompletableFuture.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
