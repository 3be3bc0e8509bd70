// Stand-in for Minecraft's RenderSystem: only the shader colour, which the stand-in renderer reports.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor = new float[] {red, green, blue, alpha};
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}
