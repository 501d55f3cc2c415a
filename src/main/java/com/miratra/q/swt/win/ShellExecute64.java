package com.miratra.q.swt.win;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ShellExecute32} for the 64-bit JVM: JNA binds shell32.dll for either.
 */
public final class ShellExecute64 {

    private ShellExecute64() {
    }

    public static boolean shellExecute(@NotNull String executable, @NotNull String parameters, @NotNull String workingDir) {
        return ShellExecute32.shellExecute(executable, parameters, workingDir);
    }
}
