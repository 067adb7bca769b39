// Stand-in for Minecraft's TextRenderer (net.minecraft.client.font.TextRenderer): 6 px a character, 9 px high.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        // A fixed 6 px per character, where Minecraft measures each glyph.
        return 6 * text.codePointCount(0, text.length());
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
