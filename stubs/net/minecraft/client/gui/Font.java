// Stand-in for Minecraft's Font: 6 units a character; colour codes take no room.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return 6 * strip(text).length();
    }

    public static String strip(String text) {
        return text.replaceAll("§.", "");
    }
}
