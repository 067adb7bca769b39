// Stand-in for Minecraft's ClientPlayNetworkHandler (net.minecraft.client.network.ClientPlayNetworkHandler): the client's connection to a server and what the server sends over it.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_634 {
    private final MinecraftServer server;
    private final class_3222 player;
    private class_1263 openOnServer;
    private class_1263 openOnClient;

    public class_634(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer server() {
        return server;
    }

    public class_3222 player() {
        return player;
    }

    /** The updates the server sends: the player's dimension, inventory and open container. */
    public void sync(class_310 client) {
        class_3218 world = (class_3218) player.method_37908();
        if (client.field_1687 == null || !client.field_1687.method_27983().equals(world.method_27983())) {
            client.field_1687 = new class_638(world.method_27983());
            client.field_1724.setWorld(client.field_1687);
        }
        client.field_1687.syncFrom(world);
        copy(player.method_31548(), client.field_1724.method_31548());
        if (openOnServer != null) {
            copy(openOnServer, openOnClient);
        }
    }

    private static void copy(class_1263 from, class_1263 to) {
        for (int i = 0; i < from.method_5439(); i++) {
            to.setStack(i, from.method_5438(i).method_7972());
        }
    }

    /** Opens the container at pos on the server; the client gets a screen over a copy of its slots (the ender chest: over its own ender inventory). */
    public class_465<class_1703> openContainer(class_310 client, class_2338 pos) {
        class_1263 inventory = player.openContainer(pos);
        if (inventory == null) {
            return null;
        }
        openOnServer = inventory;
        openOnClient = inventory == player.method_7274() ? client.field_1724.method_7274() : new class_1277(inventory.method_5439());
        copy(openOnServer, openOnClient);
        class_3218 world = (class_3218) player.method_37908();
        class_2561 title;
        if (inventory == player.method_7274()) {
            title = class_2561.method_43471("container.enderchest");
        } else if (world.method_8321(pos) instanceof class_1275 named && named.method_16914()) {
            title = named.method_5476();
        } else if (inventory instanceof class_1258) {
            title = class_2561.method_43471("container.chestDouble");
        } else {
            title = world.method_8320(pos).method_26204().method_9518();
        }
        return new class_465<>(new class_1703(openOnClient, client.field_1724.method_31548()), title);
    }

    public void closeContainer() {
        openOnServer = null;
        openOnClient = null;
        player.closeHandledScreen();
    }
}
