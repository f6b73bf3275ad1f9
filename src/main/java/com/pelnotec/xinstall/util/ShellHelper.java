package com.pelnotec.xinstall.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs shell commands and reads system properties through getprop.
 */
public final class ShellHelper {
    private static String shell;

    private ShellHelper() {
    }

    /** Finds the shell once; later calls do nothing. */
    public static synchronized void init() {
        if (shell == null) {
            shell = new File("/system/bin/sh").exists() ? "/system/bin/sh" : "sh";
        }
    }

    /** A system property's value, or "" when it is unset or can't be read. */
    public static String getProp(String name) {
        return exec("getprop " + name).trim();
    }

    /** The command's standard output, or "" when it can't be run. */
    public static String exec(String command) {
        init();
        Process process = null;
        StringBuilder out = new StringBuilder();
        try {
            process = new ProcessBuilder(shell, "-c", command).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }
}
