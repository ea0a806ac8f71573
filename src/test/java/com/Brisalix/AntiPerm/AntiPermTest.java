/*
 * Runs each scenario on a fresh simulated server and checks what the plugin prints. Players who
 * join with op or a listed permission get ban and permission-removal commands unless they are
 * named in Staff, and a repeating task catches op granted after joining. Reload, usage,
 * no-permission and disable messages are checked as well. start deletes the config and captures
 * standard output before any Server is built, and run needs server to be set first.
 */
package com.Brisalix.AntiPerm;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.*;

public class AntiPermTest {
    private final Path config = Path.of("plugins/AntiPerm/config.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @Before
    public void start() throws Exception {
        Files.deleteIfExists(config);
        // Output is never cleared between steps, so checks use endsWith or contains on all text
        // printed so far.
        System.setOut(new PrintStream(out));
    }

    private String run(String... lines) throws Exception {
        for(String line : lines) {
            server.line(line);
        }
        return out.toString().replace("CONSOLE: ", "");
    }

    @Test
    public void joinCheck() throws Exception {
        server = new Server("PermissionsEx", "GroupManager");
        // This is written after the plugin has enabled, so it takes effect only through ap reload.
        Files.writeString(config, "Staff: [Sam]\nBanReason: Cheat\n");
        assertTrue(run("ap reload", "join Sam op", "join Bob *", "join Al op").endsWith("reloaded!\n/ban Bob Cheat\n/pex user Bob add -*\n/ban Al Cheat\n/pex user Al add -*\n"));
        assertTrue(server.players.get("Sam").isOp() && !((AntiPerm) server.plugin).getP().isOp());
        server = new Server("GroupManager");
        assertTrue(run("join Al op").endsWith("=\n/ban Al Cheat\n/manuaddp Al -*\n"));
    }

    @Test
    public void repeatingCheck() throws Exception {
        server = new Server();
        assertTrue(run("tick 40", "join Eve", "op Eve", "tick 20").endsWith("=\n/op Eve\n/ban Eve Unauthorized op or permission\n"));
    }

    @Test
    public void enableReloadUnderBothNamesAndDisable() throws Exception {
        server = new Server();
        assertTrue(Files.readString(config).matches("(?s)Perm:.*Staff:.*BanReason:.*"));
        assertTrue(run("antiperm", "join Bob fly", "as Bob ap reload").matches("(?s).*Used: \u00a7c/antiperm reload\n.*\n\\[Bob] \u00a7cYou don't.*"));
        Files.writeString(config, "Perm: [fly]\n");
        assertTrue(run("ap reload", "tick 1").contains("reloaded!\n/ban Bob"));
        server.plugin.onDisable();
        assertTrue(run().contains("been disabled"));
    }
}
