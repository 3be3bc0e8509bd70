// Stand-in for Minecraft's text Style.
package net.minecraft.network.chat;

public record Style(int color, boolean bold, boolean italic) {
    /**
     * White here, while Minecraft's empty style has no colour set.
     */
    public static final Style EMPTY = new Style(0xFFFFFF, false, false);

    public Style withColor(int color) {
        return new Style(color, bold, italic);
    }

    public Style withBold(boolean bold) {
        return new Style(color, bold, italic);
    }

    public Style withItalic(boolean italic) {
        return new Style(color, bold, italic);
    }
}
