package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.util.Map;

import norterex.AppPaths;
import norterex.ExecutorConfig;
import norterex.ProgressMonitor;
import norterex.SshWrappers;

import org.jetbrains.annotations.NotNull;

/**
 * Runs SSH for the version control executables: sets up their environment (the SSH program to use, the askpass
 * wrappers) for each connection and cleans up after it.
 */
public abstract class SshTransport {

    private final AppPaths application;

    /**
     * @param executable the SSH client executable
     * @param option     the transport's SSH option flags
     */
    protected SshTransport(File executable, int option, @NotNull SshConnectionConfig config, @NotNull ExecutorConfig processSettings, @NotNull AppPaths application, ProgressMonitor promptHandler) {
        this.application = application;
    }

    /** Puts what a connection with the given id needs into the environment of the executable to run. */
    protected abstract void configureEnvironment(String sshId, @NotNull Map environment);

    public abstract void cleanupEnvironment(@NotNull Map environment);

    /** Writes the SSH wrapper scripts (if not there yet) and puts their settings into the environment. */
    protected final void installWrappers(@NotNull Map environment) {
        SshWrappers.install(environment, application);
    }

    @NotNull
    protected final String getWrapperPath(@NotNull String name) {
        return SshWrappers.path(name);
    }
}
