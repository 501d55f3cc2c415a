package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * An entry of the branches tree that a renderer may describe further (a fetched pull request's ref and the pull
 * request read from GitHub).
 */
public interface SyncRow extends BrowserEntry {

    @Nullable
    EntryRenderer getRenderer();
}
