/*
 * Tests start checker.Main in a child JVM, feed it one command on standard input, and check its
 * output or the table afterwards. Each test seeds the table through Updater, uses a fresh
 * temporary directory holding ogerrors.txt and enhancederrors.txt as the child's working
 * directory, and reads the rows back with an in-process Checker.
 */
package checker;

import checker.retrieve.Checker;
import checker.update.Updater;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs Main in a child JVM, as a user starts it, against the server that stubs/server.sh sets up.
 */
public class MainTest {
    static {
        // Runs at class load, before any Checker is built, because Checker reads this property in
        // its field initializer; the in-process Checker then targets the same host as the child.
        System.setProperty("checker.host", "127.0.0.1");
    }

    /**
     * Splits the arguments at the halfway point: ("og 1", "og 2", "enh 1", "enh 2") has length 4,
     * so og gets indices 0 and 1 and enh gets 2 and 3. With an odd count, the extra middle element
     * goes to enh. Updater takes the enhanced list first.
     */
    static void putRows(String... ogThenEnh) {
        ArrayList<String> og = new ArrayList<>(List.of(ogThenEnh).subList(0, ogThenEnh.length / 2));
        ArrayList<String> enh = new ArrayList<>(List.of(ogThenEnh).subList(ogThenEnh.length / 2, ogThenEnh.length));
        new Updater().update(enh, og);
    }

    static void assertRows(String[] og, String[] enh) {
        Checker check = new Checker();
        check.setStringArrays();
        assertArrayEquals(og, check.getOgErrorArr());
        assertArrayEquals(enh, check.getEnhErrorArr());
    }

    /**
     * The child gets the same classpath, and stderr is merged into the returned text. Closing
     * stdin after the word ends the input. All output is read before waitFor, so a full pipe
     * cannot stall the child.
     */
    static String run(String word, File dir) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dchecker.host=127.0.0.1", "checker.Main")
                .directory(dir).redirectErrorStream(true).start();
        p.getOutputStream().write((word + "\n").getBytes());
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    static File dirWith(String og, String enh) throws Exception {
        File dir = Files.createTempDirectory("checker").toFile();
        Files.writeString(new File(dir, "ogerrors.txt").toPath(), og);
        Files.writeString(new File(dir, "enhancederrors.txt").toPath(), enh);
        return dir;
    }

    @Test
    public void checkPrintsEachPairNumbered() throws Exception {
        putRows("og 1", "og 2", "enh 1", "enh 2");
        String out = run("check", dirWith("", ""));
        // Each separator is 56 characters with a newline on both sides, matching how Main frames
        // every numbered pair.
        String bar = "\n" + "=".repeat(56) + "\n";
        String line = "\n" + "-".repeat(56) + "\n";
        assertTrue(out, out.contains("Set 1: " + bar + "OG: og 1" + line + "ENH: enh 1" + bar));
        assertTrue(out, out.contains("Set 2: " + bar + "OG: og 2" + line + "ENH: enh 2" + bar));
    }

    @Test
    public void updateBacksUpRowsThenLoadsFiles() throws Exception {
        putRows("old og 1", "old og 2", "old enh 1", "old enh 2");
        File dir = dirWith("og a\nog b\nog c\n", "enh a\nenh b\nenh c\n");
        run("update", dir);
        // The old rows are expected one per line with a trailing newline, in a backups folder
        // under the working directory.
        assertEquals("old og 1\nold og 2\n", Files.readString(new File(dir, "backups/og_backup.txt").toPath()));
        assertEquals("old enh 1\nold enh 2\n", Files.readString(new File(dir, "backups/enh_backup.txt").toPath()));
        assertRows(new String[] {"og a", "og b", "og c"}, new String[] {"enh a", "enh b", "enh c"});
    }

    @Test
    public void updateKeepsRowsWhenFilesDifferInLength() throws Exception {
        putRows("og 1", "og 2", "enh 1", "enh 2");
        String out = run("update", dirWith("og a\nog b\n", "enh a\n"));
        assertTrue(out, out.contains("Lists differ in length!"));
        assertRows(new String[] {"og 1", "og 2"}, new String[] {"enh 1", "enh 2"});
    }

    @Test
    public void updateKeepsRowsWhenAFileIsMissingOrBackupsCannotBeWritten() throws Exception {
        putRows("og 1", "og 2", "enh 1", "enh 2");
        File noOg = dirWith("", "enh a\n");
        // With the original file gone, the update must fail and leave the seeded rows in place.
        new File(noOg, "ogerrors.txt").delete();
        run("update", noOg);
        assertRows(new String[] {"og 1", "og 2"}, new String[] {"enh 1", "enh 2"});
        File backupsIsAFile = dirWith("og a\n", "enh a\n");
        // A plain file named backups occupies the path where the backup folder would go.
        new File(backupsIsAFile, "backups").createNewFile();
        run("update", backupsIsAFile);
        assertRows(new String[] {"og 1", "og 2"}, new String[] {"enh 1", "enh 2"});
    }
}
