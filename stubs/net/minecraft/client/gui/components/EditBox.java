// Stand-in for Minecraft's EditBox: a click focuses it, typed characters go to its end, Backspace deletes the last.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setBordered(boolean bordered) {
    }

    @Override
    protected String label() {
        return "editbox " + getMessage().getString() + ": " + value + (isFocused() ? "_" : "");
    }

    @Override
    protected void onClick() {
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // Any character is accepted here, while Minecraft's EditBox drops characters that are not
        // allowed in chat.
        if (!editable || value.length() >= maxLength) return false;
        value += character;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_BACKSPACE || !editable || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }
}
