/*
 * Entry point that wires the mod together at startup. init runs its steps in a fixed order: it
 * loads the config, registers the built-in container types, registers the local event hooks and
 * the network layer, and then runs client-only setup. The logger and MOD_ID are shared statics
 * that other classes use for logging and for identifier namespaces.
 */
package com.galmemex;

import com.galmemex.api.BuiltInContainerTypes;
import com.galmemex.client.GalmemexClient;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.mode.local.LiveLocalEvents;
import com.galmemex.network.GalmemexNetwork;

import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Galmemex {
   public static final String MOD_ID = "galmemex";
   public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

   private Galmemex() {
   }

   public static void init() {
      GalmemexConfig.load();
      BuiltInContainerTypes.registerAll();
      LiveLocalEvents.register();
      GalmemexNetwork.register();
      // EnvExecutor.runInEnv passes a supplier of the runnable, so GalmemexClient::init only runs
      // in a client environment. It runs after the type and network registration steps above.
      EnvExecutor.runInEnv(Env.CLIENT, () -> {
         return GalmemexClient::init;
      });
      LOGGER.info("Galmemex initialized");
   }
}
