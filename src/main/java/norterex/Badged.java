package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * An entry shown with a badge: the file it belongs to.
 */
public interface Badged {

    /** The file; null if the entry belongs to none (a comment on a whole commit). */
    @Nullable
    FilePath getBadge();
}
