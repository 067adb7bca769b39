// Stand-in for Minecraft's Registries (net.minecraft.registry.Registries), with the vanilla blocks and items the sessions use.
package net.minecraft;

public final class class_7923 {
    /**
     * Only the entries registered below exist, so any other block or item id gives air.
     */
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2960.method_60655("minecraft", "air"));
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));

    static {
        field_41175.register(class_2960.method_60655("minecraft", "air"), new class_2248());
        field_41178.register(class_2960.method_60655("minecraft", "air"), new class_1792());
        block("stone", new class_2248());
        block("dirt", new class_2248());
        block("oak_planks", new class_2248());
        block("chest", new class_2281());
        block("trapped_chest", new class_2531());
        block("barrel", new class_3708());
        block("ender_chest", new class_2336());
        block("shulker_box", new class_2480());
        block("hopper", new class_2377());
        block("wheat", new class_2302());
        block("nether_wart", new class_2421());
        block("cocoa", new class_2282());
        block("sweet_berry_bush", new class_3830());
        block("pumpkin_stem", new class_2513());
        block("cave_vines", new class_2248(class_2741.field_28716));
        block("composter", new class_3962());
        block("cake", new class_2272());
        block("beehive", new class_4481());
        block("sea_pickle", new class_2248(class_2741.field_12543, class_2741.field_12508));
        block("water_cauldron", new class_2248(class_2741.LEVEL_3));
        block("lever", new class_2248(class_2741.field_12484));
        block("redstone_lamp", new class_2248(class_2741.field_12548));
        for (String item : new String[] {"diamond", "emerald", "iron_ingot", "gold_ingot", "coal", "stick", "apple", "bread"}) {
            field_41178.register(class_2960.method_60655("minecraft", item), new class_1792());
        }
    }

    private class_7923() {
    }

    private static void block(String name, class_2248 block) {
        class_2960 id = class_2960.method_60655("minecraft", name);
        field_41175.register(id, block);
        // Every block also gets a block item under its own id, unlike Minecraft, where blocks such
        // as pumpkin_stem, cocoa or water_cauldron have no item of that id.
        field_41178.register(id, new class_1747(block));
    }
}
