/*
 * Tests A1bc3e's logging and its ffmpeg entry point: nativeLog calls the private static lA1bc3e
 * with a level's int value and raw bytes, setCurrentLevel writes the static threshold, and the
 * callback set through setLogCallback collects each delivered line.
 */
package com.elberio.mp3converter;

import com.elberio.MediaFiles;

import converter.LogLevel;
import converter.LogMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class A1bc3eTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> lines = new ArrayList<>();

    /**
     * The callback is static, so clearing it keeps one test's list from receiving another test's
     * lines.
     */
    @After
    public void clearCallback() {
        A1bc3e.setLogCallback(null);
    }

    private static void nativeLog(LogLevel level, String text) throws Exception {
        Method callback = A1bc3e.class.getDeclaredMethod("lA1bc3e", int.class, byte[].class);
        callback.setAccessible(true);
        callback.invoke(null, level.getValue(), text.getBytes());
    }

    private static void setCurrentLevel(LogLevel level) throws Exception {
        Field field = A1bc3e.class.getDeclaredField("currentLogLevel");
        field.setAccessible(true);
        field.set(null, level);
    }

    @Test
    public void filtersByLevelAndQuietMode() throws Exception {
        A1bc3e.setLogCallback((LogMessage message) -> lines.add(message.getLine()));

        // At the INFO threshold debug is dropped while info and error reach the callback.
        nativeLog(LogLevel.AV_LOG_DEBUG, "debug");
        nativeLog(LogLevel.AV_LOG_INFO, "info");
        nativeLog(LogLevel.AV_LOG_ERROR, "error");
        assertEquals(List.of("info", "error"), lines);

        // finally puts the threshold back to INFO, because the field is static and would otherwise
        // carry QUIET into later tests.
        setCurrentLevel(LogLevel.AV_LOG_QUIET);
        try {
            nativeLog(LogLevel.AV_LOG_PANIC, "panic");
            nativeLog(LogLevel.AV_LOG_STDERR, "stderr");
        } finally {
            setCurrentLevel(LogLevel.AV_LOG_INFO);
        }
        // In quiet mode panic is dropped, yet a STDERR line is still delivered.
        assertEquals(List.of("info", "error", "stderr"), lines);
    }

    @Test
    public void runsFfmpegHandingEachLineToTheCallbackAndKeepsTheLog() throws Exception {
        File input = MediaFiles.mp3(tmp.newFile("in.mp3"), 1, "T");
        File output = new File(tmp.getRoot(), "out.wav");
        A1bc3e.setLogCallback((LogMessage message) -> lines.add(message.getLine()));

        assertEquals(0, A1bc3e.nFEA1bc3e(new String[]{"-y", "-i", input.getPath(), output.getPath()}));
        assertTrue(output.length() > 0);
        // Progress lines carry " time=", and each reaches the callback with its line feeds and
        // carriage returns removed.
        assertTrue(lines.stream().anyMatch(line -> line.contains(" time=")));
        assertTrue(lines.stream().noneMatch(line -> line.contains("\r") || line.contains("\n")));

        // getNLCOA1bc3e keeps the raw output with its carriage returns, while getLog keeps the
        // same progress text without them.
        assertTrue(A1bc3e.getNLCOA1bc3e().contains("\r"));
        String log = A1bc3e.getLog();
        assertTrue(log.contains(" time="));
        assertFalse(log.contains("\r"));
        // A missing input file makes the call return nonzero.
        assertTrue(A1bc3e.nFEA1bc3e(new String[]{"-i", "/no/such/file"}) != 0);
    }
}
