// Stand-in for Minecraft's GuiGraphics: it draws nothing. It records what a frame shows as text lines: each
// string and widget label, each item icon by id, tooltips, at its screen position after the pose's translate and
// scale, with the shader colour when it is not white; what falls outside the scissor is not shown.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> shown = new ArrayList<>();
    private final Pose pose = new Pose();
    private int[] scissor;

    public List<String> shown() {
        return shown;
    }

    public Pose pose() {
        return pose;
    }

    /** The pose: a translate (x, y) and a scale (x, y). */
    public static class Pose {
        private final Deque<float[]> stack = new ArrayDeque<>();
        private float[] current = {0, 0, 1, 1};

        public void pushPose() {
            stack.push(current.clone());
        }

        public void popPose() {
            current = stack.pop();
        }

        public void translate(float x, float y, float z) {
            current[0] += current[2] * x;
            current[1] += current[3] * y;
        }

        public void scale(float x, float y, float z) {
            current[2] *= x;
            current[3] *= y;
        }
    }

    public void show(float x, float y, String what) {
        float screenX = pose.current[0] + pose.current[2] * x;
        float screenY = pose.current[1] + pose.current[3] * y;
        // Only the anchor point is tested against the scissor, so a string that starts inside is
        // recorded whole, while Minecraft clips the drawn pixels.
        if (scissor != null && (screenX < scissor[0] || screenX >= scissor[2] || screenY < scissor[1] || screenY >= scissor[3])) {
            return;
        }
        float[] color = RenderSystem.getShaderColor();
        String shade = color[0] == 1 && color[1] == 1 && color[2] == 1 ? "" : " shade " + color[0] + "," + color[1] + "," + color[2];
        shown.add(Math.round(screenX) + "," + Math.round(screenY) + " " + what + shade);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        scissor = new int[] {minX, minY, maxX, maxY};
    }

    /**
     * Clears any scissor here instead of restoring an outer one, whereas Minecraft's GuiGraphics
     * keeps a stack of scissor areas and pops back to the previous one.
     */
    public void disableScissor() {
        scissor = null;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        show(x, y, "text " + Font.strip(text));
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) show(x, y, "item " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        show(x, y, "tooltip " + lines.stream().map(line -> Font.strip(line.getString())).collect(Collectors.joining(" | ")));
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }
}
