package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * An entry of the branches tree that a renderer may describe further (a fetched pull request's ref and the pull
 * request read from GitHub); the actions on it take its ref ({@link RefSource}).
 */
public interface SyncRow extends BrowserEntry, RefSource {

    @Nullable
    EntryRenderer getRenderer();
}
