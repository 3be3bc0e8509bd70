// Stand-in for Minecraft's Level: only which side it lives on.
package net.minecraft.world.level;

public class Level {
    public static final Level CLIENT = new Level(true);
    public static final Level SERVER = new Level(false);

    public final boolean isClientSide;

    private Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }
}
