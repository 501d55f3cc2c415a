package norterex;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** Verifying the hg executable accepts Mercurial and rejects another program. */
class VerifyExecutablesTaskTest {

    @Test
    void acceptsHgRejectsOthers() {
        ExecutorService pool = Executors.newCachedThreadPool();
        // Hands the tasks to a cached pool, so the verification runs on real threads.
        ExecutorConfig config = new ExecutorConfig() {
            public Future<?> submit(Runnable task) { return pool.submit(task); }
            public void execute(Runnable task) { pool.execute(task); }
        };
        ExecutablesPanel panel = new ExecutablesPanel(config, 0, () -> null);
        // Needs an hg executable where HgExecutableSettings.findHg finds one.
        assertInstanceOf(VerifySuccessAction.class, new VerifyExecutablesTask(panel, null, false, null, true, HgExecutableSettings.findHg(), () -> {})
                .run(ProgressCallback.NONE, new CancelFlag(), () -> null));
        // /bin/ls exists and runs but is not Mercurial, so verification must fail. This path
        // exists only on Unix-like systems.
        assertInstanceOf(HgVerifyFailure.class, new VerifyExecutablesTask(panel, null, false, null, true, new File("/bin/ls"), () -> {})
                .run(ProgressCallback.NONE, new CancelFlag(), () -> null));
        pool.shutdown();
    }
}
