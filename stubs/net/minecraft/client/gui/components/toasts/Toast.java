// Stand-in for Minecraft's Toast: a note shown in the top right corner until it asks to hide.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    enum Visibility { SHOW, HIDE }

    Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }
}
