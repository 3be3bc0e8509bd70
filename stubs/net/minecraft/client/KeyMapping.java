// Stand-in for Minecraft's KeyMapping: a named key; each press is a click that consumeClick takes.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean matches(int keyCode) {
        return key == keyCode;
    }

    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    @Override
    public String toString() {
        return name + " (" + category + ")";
    }
}
