/*
 * Tests the island boss-bar plug-in end to end by typing console lines into the Server stub and
 * comparing what it prints. Each test gets a fresh temporary plugins folder and a new Server,
 * whose construction loads and enables the plug-in. System.out is swapped for a buffer so that run
 * returns exactly the text that one batch of lines produced. After each line the Server prints a
 * "[player] bar: ..." line only when that player's visible bars changed, so an empty result means
 * no bar appeared, changed or went away.
 */
package valdalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    /**
     * Passed to the Server as its plugins folder, so the plug-in's config.yml is looked for under
     * dir/IslandBar, the path the reload test edits.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real console stream, kept so that stop can put it back after each test.
     */
    private final PrintStream stdout = System.out;
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Swapped in before the Server is built, so output from enabling the plug-in also lands in
        // the buffer; run clears it before each batch.
        System.setOut(new PrintStream(out, true));
        server = new Server(dir);
    }

    @AfterEach
    void stop() {
        // "stop" runs the plug-in's onDisable while System.out still points at the buffer, so
        // shutdown output never reaches the real console.
        server.line("stop");
        System.setOut(stdout);
    }

    private String run(String... lines) {
        // Clearing first means the returned text holds only what these lines printed, not the
        // setup lines of earlier calls.
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString();
    }

    @Test
    void enteringAnIslandShowsItsNameElseItsOwner() {
        // Bob joins at 1000,0, which is 50 or more blocks from both islands, so he starts with no
        // bar. The move to 10,10 is within 50 of Alex's island at 0,0. Sam's island has no name,
        // so its title falls back to the owner's name.
        run("island Alex 0 0 5 Bay", "island Sam 200 0 3", "join Bob ValdaLia 1000 0");
        assertEquals("[Bob] bar: Bay - owner Alex - level 5 (BLUE SOLID)\n", run("move Bob 10 10"));
        assertEquals("[Bob] bar: Sam - owner Sam - level 3 (BLUE SOLID)\n", run("move Bob 200 0"));
    }

    @Test
    void leavingTheIslandRemovesTheBarAndItsPendingRefresh() {
        run("island Alex 0 0 5 Bay", "join Alex ValdaLia 0 0", "cmd Alex /is level");
        // "/is level" would refresh the bar 40 ticks later. Moving off the island and then letting
        // 40 ticks pass must print only "none", so the pending refresh is expected to be dropped
        // with the bar.
        assertEquals("[Alex] bar: none\n", run("move Alex 500 500", "tick 40"));
    }

    @Test
    void joiningShowsTheBarOnlyOnAnIslandOfValdaLia() {
        run("island Alex 0 0 5");
        assertEquals("[Alex] bar: Alex - owner Alex - level 5 (BLUE SOLID)\n", run("join Alex ValdaLia 0 0"));
        // Joining in the world "world" must add no bar, so no bar line is printed at all.
        assertEquals("", run("join Sam world 0 0"));
    }

    @Test
    void islandCommandsShowTheNewValuesFortyTicksLater() {
        run("island Alex 0 0 5 Bay", "join Alex ValdaLia 0 0");
        // After 39 ticks only the command's reply is printed; the bar shows the new name on the
        // 40th tick.
        assertEquals("[Alex] Island named Harbour.\n", run("cmd Alex /is name Harbour", "tick 39"));
        assertEquals("[Alex] bar: Harbour - owner Alex - level 5 (BLUE SOLID)\n", run("tick 1"));
        // The island is re-registered with level 9 first, because the stub's "/is level" only
        // reports the level and never changes it.
        assertEquals("[Alex] Island level: 9\n", run("island Alex 0 0 9 Harbour", "cmd Alex /is level", "tick 39"));
        assertEquals("[Alex] bar: Harbour - owner Alex - level 9 (BLUE SOLID)\n", run("tick 1"));
        assertEquals("[Alex] Island name reset.\n", run("cmd Alex /is resetname", "tick 39"));
        assertEquals("[Alex] bar: Alex - owner Alex - level 9 (BLUE SOLID)\n", run("tick 1"));
    }

    @Test
    void islandbarHelpsAdminsRefusesOthersAndGivesUsageOnlyWhenMistyped() {
        run("join Sam world 0 0", "join Ops world 0 0 op");
        assertEquals("[Sam] You don't have permission\n", run("cmd Sam /islandbar"));
        String help = run("cmd Ops /islandbar");
        assertTrue(help.startsWith("[Ops]           IslandBar 1.0\n"), help);
        assertTrue(help.endsWith("\n[Ops] /islandbar version - Plugin informations\n"), help);
        // "foo" is not a subcommand, so the executor is expected to return false, and the usage
        // from plugin.yml is printed with <command> replaced by the label.
        assertEquals("[console] /islandbar [reload|version]\n", run("islandbar foo"));
    }

    @Test
    void reloadReadsTheEditedConfigAndRemovesTheBars() throws IOException {
        run("island Alex 0 0 5 Bay", "join Alex ValdaLia 0 0");
        Path config = dir.toPath().resolve("IslandBar/config.yml");
        Files.writeString(config, Files.readString(config).replace("BLUE", "RED"));
        assertEquals("[console] Config reload\n[Alex] bar: none\n", run("islandbar reload"));
        // Reload only removes bars. A new bar in the edited colour appears after Alex leaves
        // (500,0 is outside the island) and comes back.
        assertEquals("[Alex] bar: Bay - owner Alex - level 5 (RED SOLID)\n", run("move Alex 500 0", "move Alex 0 0"));
    }

    @Test
    void versionPrintsNameVersionAuthorAndDescription() {
        String version = run("islandbar version");
        assertTrue(version.contains("\n[console] Name : IslandBar\n[console] Version : 1.0\n[console] Author : [IslandBar developers]\n"
                + "[console] Description : Shows a boss bar naming the island a player stands on.\n"), version);
        assertTrue(version.endsWith("[console] ============================================\n"), version);
    }

    @Test
    void stopRemovesAllBars() {
        run("island Alex 0 0 5 Bay", "join Alex ValdaLia 0 0", "join Sam ValdaLia 10 0");
        // Both players lose their bars, and they are reported in join order because the Server
        // keeps players in insertion order.
        assertEquals("[Alex] bar: none\n[Sam] bar: none\n", run("stop"));
    }
}
