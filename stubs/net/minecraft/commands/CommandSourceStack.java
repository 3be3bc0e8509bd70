// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level.
package net.minecraft.commands;

public record CommandSourceStack(String name, int permission, boolean silent) {
    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(name, permission, true);
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(name, level, silent);
    }
}
