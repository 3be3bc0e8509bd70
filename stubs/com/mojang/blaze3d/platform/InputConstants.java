// Stand-in for Minecraft's InputConstants: GLFW key codes.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_J = GLFW.GLFW_KEY_J;
}
