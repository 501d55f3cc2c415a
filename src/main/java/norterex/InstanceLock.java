package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * An operating system lock on a file: held by the one running instance for its settings root
 * (the updater waits until it can take it, i.e. until the instance has ended).
 */
public class InstanceLock {

    /** The locks this process holds: reachable from here, so no garbage collection closes their channels. */
    private static final Set<InstanceLock> HELD = ConcurrentHashMap.newKeySet();

    private final File file;
    private FileChannel channel;
    private FileLock lock;

    public InstanceLock(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    public final File getFile() {
        return file;
    }

    /**
     * @return whether this process holds the lock now
     */
    public final synchronized boolean tryLock(boolean exclusive) {
        if (lock != null) {
            return true;
        }
        try {
            FileChannel fileChannel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.READ);
            try {
                lock = fileChannel.tryLock(0, Long.MAX_VALUE, !exclusive);
            } catch (OverlappingFileLockException e) {
                lock = null;
            }
            if (lock == null) {
                fileChannel.close();
                return false;
            }
            channel = fileChannel;
            HELD.add(this);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public final synchronized void release() {
        if (lock == null) {
            return;
        }
        try {
            lock.release();
            channel.close();
        } catch (IOException ignored) {
            // the lock ends with the channel or the process
        }
        lock = null;
        channel = null;
        HELD.remove(this);
    }
}
