/*
 * Stand-in for the native converter library (libmp3converter and FFmpeg's libraries built for
 * Android), which can't be had here: a Robolectric shadow of A1bc3e's native methods that runs
 * Debian's ffmpeg program with the same arguments. Each output line, split on \r and \n, goes to
 * A1bc3e's own log callback at AV_LOG_INFO; the whole output is kept for getNLCOA1bc3e; the exit
 * code is returned. Registered in robolectric.properties.
 */
package com.elberio.mp3converter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(A1bc3e.class)
public class ShadowA1bc3e {

    private static final int AV_LOG_INFO = 32;

    private static final StringBuffer output = new StringBuffer();

    @Implementation
    protected static int getNLLA1bc3e() {
        return AV_LOG_INFO;
    }

    @Implementation
    protected static String getNLCOA1bc3e() {
        return output.toString();
    }

    @Implementation
    protected static int nFEA1bc3e(String[] args) throws IOException, InterruptedException, ReflectiveOperationException {
        Method callback = A1bc3e.class.getDeclaredMethod("lA1bc3e", int.class, byte[].class);
        callback.setAccessible(true);
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        for (String arg : args) {
            command.add(arg);
        }
        output.setLength(0);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        StringBuilder line = new StringBuilder();
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            int c;
            while ((c = reader.read()) != -1) {
                output.append((char) c);
                if (c == '\r' || c == '\n') {
                    log(callback, line);
                } else {
                    line.append((char) c);
                }
            }
            log(callback, line);
        }
        return process.waitFor();
    }

    private static void log(Method callback, StringBuilder line) throws ReflectiveOperationException {
        if (line.length() > 0) {
            callback.invoke(null, AV_LOG_INFO, line.toString().getBytes(StandardCharsets.UTF_8));
            line.setLength(0);
        }
    }
}
