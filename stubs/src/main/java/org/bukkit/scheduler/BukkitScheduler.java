// Stand-in: Bukkit's BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
    /**
     * This returns nothing, where Bukkit returns a task id.
     */
    void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period);
}
