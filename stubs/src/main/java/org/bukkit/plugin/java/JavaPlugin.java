// Stand-in: Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private final File dataFolder = new File("plugins", (String) getServer().description.get("name"));
    private YamlConfiguration config;

    {
        // The config is read when the plugin is built, where Bukkit reads it on the first
        // getConfig.
        reloadConfig();
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public YamlConfiguration getConfig() {
        return config;
    }

    public void saveConfig() {
        getConfig().save(new File(dataFolder, "config.yml"));
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        config.addDefaults(new Yaml().load(getClass().getResourceAsStream("/config.yml")));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
