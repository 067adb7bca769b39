/*
 * Runs the mod's shared setup through Galmemex.init, then registers LiveLocalEvents.onChunkUnload
 * for Fabric's server chunk-unload event.
 */
package com.galmemex.fabric;

import com.galmemex.Galmemex;
import com.galmemex.mode.local.LiveLocalEvents;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;

/** Fabric entrypoint for common (client + dedicated server) initialisation. */
public final class GalmemexFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        Galmemex.init();

        ServerChunkEvents.CHUNK_UNLOAD.register(LiveLocalEvents::onChunkUnload);
    }
}
