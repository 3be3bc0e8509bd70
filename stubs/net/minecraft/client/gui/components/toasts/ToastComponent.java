// Stand-in for Minecraft's ToastComponent: draws the toasts in the top right corner, each with the game time since
// it was added, and drops those that hide.
package net.minecraft.client.gui.components.toasts;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;
    private final Map<Toast, Long> toasts = new LinkedHashMap<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        toasts.put(toast, minecraft.getMillis());
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public void render(GuiGraphics graphics, int screenWidth) {
        int y = 0;
        for (var toast : Map.copyOf(toasts).entrySet()) {
            graphics.pose().pushPose();
            graphics.pose().translate(screenWidth - toast.getKey().width(), y, 0);
            if (toast.getKey().render(graphics, this, minecraft.getMillis() - toast.getValue()) == Toast.Visibility.HIDE) {
                toasts.remove(toast.getKey());
            }
            graphics.pose().popPose();
            y += toast.getKey().height();
        }
    }
}
