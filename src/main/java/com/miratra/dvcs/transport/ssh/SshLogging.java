package com.miratra.dvcs.transport.ssh;

import java.io.PrintStream;

import org.jetbrains.annotations.Nullable;

/**
 * Where the SSH transport writes its connection log.
 */
public final class SshLogging {

    @Nullable
    private static volatile PrintStream logStream;

    private SshLogging() {
    }

    /** null: no connection log. */
    public static void setLogStream(@Nullable PrintStream stream) {
        logStream = stream;
    }
}
