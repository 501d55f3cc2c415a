/*
 * Type-safe enumeration of three changeset phases, each carrying its lowercase name for toString.
 * fromHgPhase maps hg4j's HgPhase onto these constants.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgPhase;

public final class ChangesetPhase {
    public static final ChangesetPhase PUBLIC = new ChangesetPhase("public");
    public static final ChangesetPhase DRAFT = new ChangesetPhase("draft");
    public static final ChangesetPhase SECRET = new ChangesetPhase("secret");
    private final String name;

    /**
     * Only Secret and Draft are tested explicitly; every other HgPhase value falls through to
     * PUBLIC.
     */
    public static ChangesetPhase fromHgPhase(@NotNull HgPhase phase) {
        if(phase == HgPhase.Secret) {
            return SECRET;
        } else {
            return phase == HgPhase.Draft?DRAFT:PUBLIC;
        }
    }

    /**
     * Private, so the three constants are the only instances and can be compared by identity.
     */
    private ChangesetPhase(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
