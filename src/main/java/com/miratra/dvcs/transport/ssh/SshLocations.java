package com.miratra.dvcs.transport.ssh;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Where the SSH client keeps the user's files.
 */
public final class SshLocations {

    private SshLocations() {
    }

    /** The user's ~/.ssh directory (it may not exist). */
    @NotNull
    public static File getUserSshDirectory() {
        return new File(System.getProperty("user.home"), ".ssh");
    }
}
