package norterex;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The running instance's lock stays held after the method that took it returns, through garbage collections. */
class InstanceLockTest {

    @Test
    void lockTakenInAMethodThatReturnsOutlivesGarbageCollection(@TempDir Path dir) throws Exception {
        File lockFile = dir.resolve("lock").toFile();
        assertTrue(takeLock(lockFile));
        for (int i = 0; i < 5; i++) {
            // Five collections; after each, a second lock on the same file must still be refused.
            // The InstanceLock made in takeLock is unreachable by then.
            System.gc();
            Thread.sleep(100);
            assertFalse(new InstanceLock(lockFile).tryLock(true));
        }
    }

    /** As LauncherMain.startMainInstance takes it: in a local that is gone once the method returns. */
    private static boolean takeLock(File lockFile) {
        InstanceLock lock = new InstanceLock(lockFile);
        return lock.tryLock(true);
    }
}
