package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user about the tag a job is about to make when a ref of that name exists already.
 */
public interface TagOptions {

    /**
     * @return true: make the tag anyway (an existing tag is moved); false: make no tag; null: cancel the job
     */
    @Nullable
    Boolean confirm(@NotNull RefName tag);
}
