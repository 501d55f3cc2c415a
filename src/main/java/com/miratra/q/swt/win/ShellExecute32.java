package com.miratra.q.swt.win;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

import org.jetbrains.annotations.NotNull;

/**
 * Windows' ShellExecute (shell32.dll), e.g. to start an executable that asks for elevation.
 */
public final class ShellExecute32 {

    private interface Shell32 extends StdCallLibrary {
        Pointer ShellExecuteW(Pointer window, WString operation, WString file, WString parameters, WString directory, int show);
    }

    private static final int SW_SHOWNORMAL = 1;

    private ShellExecute32() {
    }

    /** Starts the executable with the given parameters in the given directory; true if it was started. */
    public static boolean shellExecute(@NotNull String executable, @NotNull String parameters, @NotNull String workingDir) {
        Shell32 shell32 = Native.load("shell32", Shell32.class);
        Pointer result = shell32.ShellExecuteW(null, new WString("open"), new WString(executable), new WString(parameters), new WString(workingDir), SW_SHOWNORMAL);
        return Pointer.nativeValue(result) > 32;
    }
}
