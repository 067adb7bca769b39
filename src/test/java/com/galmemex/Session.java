/*
 * Test helper that writes config files into a game folder and runs the launcher in process,
 * feeding it commands from a string and capturing everything printed. run swaps System.out for a
 * buffer during the launch, restores it afterwards and echoes the captured text, so the text still
 * appears in the test log.
 */
package com.galmemex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.Launcher;

/** Runs a session of launcher commands in this JVM and returns what it printed (the mod's log lines too). */
public final class Session {
    private Session() {
    }

    /** Writes a file into the game folder's config/ before a run. */
    public static void config(Path gameDir, String file, String json) {
        try {
            Files.createDirectories(gameDir.resolve("config"));
            // Overwrites any file of that name, so each call sets the whole file content.
            Files.writeString(gameDir.resolve("config").resolve(file), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String run(Path gameDir, String commands, String... flags) {
        // Flags come first, and --gameDir with its path is always appended, so every run uses the
        // test's temporary folder.
        List<String> args = new ArrayList<>(List.of(flags));
        args.add("--gameDir");
        args.add(gameDir.toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, and UTF-8 matches the decoding below, so characters such as the middle
        // dot and the gear survive.
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        PrintStream stdout = System.out;
        // Redirecting System.out also captures anything printed to standard out, not only what the
        // launcher writes to the stream passed in.
        System.setOut(out);
        try {
            Launcher.run(args.toArray(String[]::new), new StringReader(commands), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // The original stream is restored in finally, so a failing launch does not leave later
            // tests writing into this buffer.
            System.setOut(stdout);
        }
        String printed = bytes.toString(StandardCharsets.UTF_8);
        stdout.print(printed);
        return printed;
    }
}
