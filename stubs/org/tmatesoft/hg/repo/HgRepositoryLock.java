// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * A Mercurial lock file (.hg/wlock, .hg/store/lock) holding "host:pid" the way hg writes it, so hg sees
 * this process as the holder. Re-entrant: acquire/release pairs nest.
 */
public final class HgRepositoryLock {
    private final File lockFile;
    private final int timeoutSeconds;
    private int use;

    HgRepositoryLock(File lockFile, int timeoutSeconds) {
        this.lockFile = lockFile;
        this.timeoutSeconds = timeoutSeconds;
    }

    public synchronized boolean isLocked() {
        return use > 0;
    }

    public synchronized void acquire() {
        if (use > 0) {
            use++;
            return;
        }
        byte[] info = lockInfo().getBytes(StandardCharsets.UTF_8);
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (true) {
            try {
                Files.write(lockFile.toPath(), info, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
                use = 1;
                return;
            } catch (FileAlreadyExistsException e) {
                if (System.currentTimeMillis() >= deadline) {
                    throw new HgInvalidStateException(String.format("Failed to lock %s, timeout of %d seconds expired", lockFile, timeoutSeconds));
                }
            } catch (IOException e) {
                throw new HgInvalidControlFileException("Can't create lock file " + lockFile, e);
            }
            try {
                wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new HgInvalidStateException("Interrupted while waiting for " + lockFile, e);
            }
        }
    }

    public synchronized void release() {
        if (use == 0) {
            throw new HgInvalidStateException("Lock " + lockFile + " is not held");
        }
        if (--use == 0 && !lockFile.delete()) {
            throw new HgInvalidControlFileException("Can't delete lock file " + lockFile);
        }
    }

    private static String lockInfo() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            host = "localhost";
        }
        return host + ":" + ProcessHandle.current().pid();
    }
}
