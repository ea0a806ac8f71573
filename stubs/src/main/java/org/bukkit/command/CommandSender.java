// Stand-in: Bukkit's CommandSender.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
    public final Set<String> permissions = new HashSet<>();
    private final String name;
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Ops get every permission here, while Bukkit still applies each permission's own default.
        return op || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }
}
