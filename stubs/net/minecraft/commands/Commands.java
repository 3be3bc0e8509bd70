// Stand-in for Minecraft's command dispatcher: no real command runs here; it prints the command and its source.
package net.minecraft.commands;

public class Commands {
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        System.out.println("[command] " + command + " (as " + source.name() + ", permission " + source.permission() + ")");
    }
}
