// Stand-in for Minecraft's BlockItem (net.minecraft.item.BlockItem): the item that places a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) {
        this.block = block;
        block.item = this;
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public String getTranslationKey() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return "block." + id.getNamespace() + "." + id.method_12832();
    }
}
