// Stand-in: Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.values.putAll(new Yaml().load(Files.readString(file.toPath())));
        }
        catch(IOException missingFileReadsAsEmpty) {
        }
        return config;
    }

    public void addDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }

    public YamlConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        if(copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
    }

    public String getString(String path) {
        // Only top-level keys are found, since dotted paths are not supported, and the value is
        // cast instead of turned into text as Bukkit does.
        return (String) values.getOrDefault(path, defaults.get(path));
    }

    public List<String> getStringList(String path) {
        // A key with no value or default gives null, where Bukkit gives an empty list.
        return (List<String>) values.getOrDefault(path, defaults.get(path));
    }

    public void save(File file) {
        file.getParentFile().mkdirs();
        try {
            Files.writeString(file.toPath(), new Yaml().dump(values));
        }
        catch(IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
