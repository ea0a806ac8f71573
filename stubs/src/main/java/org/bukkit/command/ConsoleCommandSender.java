// Stand-in: Bukkit's ConsoleCommandSender.
package org.bukkit.command;

/**
 * Unlike Bukkit's interface, a concrete operator sender named CONSOLE.
 */
public class ConsoleCommandSender extends CommandSender {
    public ConsoleCommandSender() {
        super("CONSOLE");
        setOp(true);
    }
}
