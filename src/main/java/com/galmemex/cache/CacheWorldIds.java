package com.galmemex.cache;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_642;
import net.minecraft.server.MinecraftServer;

/** Client-only world id helpers. */
@Environment(EnvType.CLIENT)
public final class CacheWorldIds {
    private CacheWorldIds() {
    }

    /**
     * Canonical id for persisted cache scope.
     * Singleplayer: normalized world folder path. Multiplayer: server address.
     */
    public static String current() {
        class_310 client = class_310.method_1551();
        MinecraftServer integrated = client.method_1576();
        // An integrated server yields the world folder path, normalized so one folder always gives
        // one id.
        if (integrated != null) {
            return integrated.method_27050(class_5218.field_24188).normalize().toString();
        }
        class_642 server = client.method_1558();
        if (server != null && server.field_3761 != null && !server.field_3761.isBlank()) {
            return server.field_3761;
        }
        // Connected without a known server entry.
        if (client.method_1562() != null) {
            return "remote";
        }
        return "unknown";
    }
}
