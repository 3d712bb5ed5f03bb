/*
 * Builds test media by running the ffmpeg binary on the host: ffmpeg is the single runner, video
 * and mp3 pass it lavfi test sources, and slowPipe feeds an existing file through a FIFO from a
 * background thread so a reader gets it in timed pieces.
 */
package com.elberio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Media that the tests make with Debian's ffmpeg.
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    /** Runs ffmpeg with the given arguments, writing out; fails unless ffmpeg succeeds. */
    public static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        // -y lets ffmpeg overwrite out, which matters because callers may pass a file
        // TemporaryFolder.newFile has already created; -v error keeps its output to errors only.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(out.getAbsolutePath());
        // inheritIO sends ffmpeg's messages to the test's own output, and waitFor blocks until it
        // exits.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + command);
        }
        return out;
    }

    /** A Matroska video with a tone, 64x48 at 5 fps. */
    public static File video(File out, int seconds) throws IOException, InterruptedException {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=s=64x48:r=5:d=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest");
    }

    /** An MP3 tone; ffmpeg gives it an ID3v2.4 tag holding the title. */
    public static File mp3(File out, int seconds, String title) throws IOException, InterruptedException {
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-metadata", "title=" + title, "-c:a", "libmp3lame", "-b:a", "64k");
    }

    /**
     * Makes a named pipe that gets source's bytes in eight parts, half a second apart, so that a
     * reader sees the media arrive over some seconds. Interrupting the returned thread stops it.
     */
    public static Thread slowPipe(File source, File pipe) throws IOException, InterruptedException {
        new ProcessBuilder("mkfifo", pipe.getAbsolutePath()).start().waitFor();
        final byte[] data = Files.readAllBytes(source.toPath());
        Thread writer = new Thread(() -> {
            // Opening a FIFO for writing blocks until a reader opens it, so the writes begin only
            // once the code under test reads the pipe.
            try (OutputStream out = new FileOutputStream(pipe)) {
                // Adding one keeps the count at most eight: 1000 bytes gives parts of 126, written
                // at offsets 0 to 882, the last one 118 bytes.
                int part = data.length / 8 + 1;
                for (int i = 0; i < data.length; i += part) {
                    out.write(data, i, Math.min(part, data.length - i));
                    out.flush();
                    // An interrupt during this sleep ends the loop through the catch, and leaving
                    // the try closes the pipe.
                    Thread.sleep(500);
                }
            } catch (IOException | InterruptedException ignored) {
            }
        });
        writer.start();
        return writer;
    }
}
