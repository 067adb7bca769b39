// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity): places, breaks and opens on the server, firing the mod's events where the game does.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.PlayerEvent;

import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** Where the payloads sent to this player go: its client's connection. */
    public BiConsumer<class_8710.class_9154<?>, class_2540> connection = (id, buf) -> { };
    private class_1703 openMenu;

    public class_3222(class_3218 world, GameProfile profile) {
        super(world, profile);
    }

    public MinecraftServer server() {
        return method_37908().method_8503();
    }

    /** Chat to this player goes over its connection; the mod sends none. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void placeBlock(class_2338 pos, class_2680 state, class_2561 customName, class_5321<?> lootTable) {
        class_3218 world = (class_3218) method_37908();
        world.setBlockState(pos, state);
        if (server().isModded()) {
            BlockEvent.PLACE.listeners().forEach(l -> l.placeBlock(world, pos, state, this));
        }
        if (world.method_8321(pos) instanceof class_2621 container) {
            container.setCustomName(customName);
            container.setLootTable(lootTable);
        }
    }

    /** Breaks the block; the other half of a double chest becomes a single chest. */
    public void breakBlock(class_2338 pos) {
        class_3218 world = (class_3218) method_37908();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            return;
        }
        if (server().isModded()) {
            BlockEvent.BREAK.listeners().forEach(l -> l.breakBlock(world, pos, state, this, null));
        }
        world.setBlockState(pos, class_2246.AIR.getDefaultState());
        if (state.method_28498(class_2281.field_10770) && state.method_11654(class_2281.field_10770) != class_2745.field_12569) {
            class_2338 other = pos.method_10093(class_2281.method_9758(state));
            class_2680 otherState = world.method_8320(other);
            if (otherState.method_28498(class_2281.field_10770)) {
                world.setBlockState(other, otherState.with(class_2281.field_10770, class_2745.field_12569));
            }
        }
    }

    /** Opens the container at pos, or the ender chest when pos is null (an ender chest block shows it too); null when there is none. */
    public class_1263 openContainer(class_2338 pos) {
        class_3218 world = (class_3218) method_37908();
        class_2680 state = pos != null ? world.method_8320(pos) : class_2246.AIR.getDefaultState();
        class_2586 blockEntity = pos != null ? world.method_8321(pos) : null;
        class_1263 inventory;
        if (pos == null || blockEntity instanceof class_2611) {
            inventory = method_7274();
        } else if (state.method_26204() instanceof class_2281 chest) {
            inventory = class_2281.method_17458(chest, state, world, pos, false);
        } else {
            inventory = blockEntity instanceof class_1263 container ? container : null;
        }
        if (inventory == null) {
            return null;
        }
        if (blockEntity instanceof class_2621 lootable) {
            lootable.setLootTable(null);
        }
        if (inventory instanceof class_1258 && world.method_8321(pos.method_10093(class_2281.method_9758(state))) instanceof class_2621 partner) {
            partner.setLootTable(null);
        }
        openMenu = new class_1703(inventory, method_31548());
        if (server().isModded()) {
            PlayerEvent.OPEN_MENU.listeners().forEach(l -> l.open(this, openMenu));
        }
        return inventory;
    }

    public void closeHandledScreen() {
        if (openMenu != null && server().isModded()) {
            PlayerEvent.CLOSE_MENU.listeners().forEach(l -> l.close(this, openMenu));
        }
        openMenu = null;
    }
}
