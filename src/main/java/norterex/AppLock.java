package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The application's {@link InstanceLock}, under the name the updater uses.
 */
public final class AppLock extends InstanceLock {

    public AppLock(@NotNull File file) {
        super(file);
    }
}
