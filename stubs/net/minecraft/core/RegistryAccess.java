// Stand-in for Minecraft's RegistryAccess: packets carry it; the stand-in's registries are global.
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
}
