package norterex;

import com.miratra.base.gui.Icon;
import com.miratra.base.gui.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A section of a branches view, after the branches and tags ({@link Sections}): its title and details over the
 * section's group of entries ({@link PullRequestGroup}).
 */
public interface Section {

    String getTitle();

    String getName();

    /** Sections are shown in this order. */
    int getOrder();

    @NotNull
    Alignment getAlignment();

    @Nullable
    Icon getIcon();

    void renderTitle(@NotNull PullRequestGroup group, @NotNull StyledText text, @NotNull CommitTableModel model);

    void renderDetails(@NotNull PullRequestGroup group, @NotNull StyledText text, @NotNull CommitTableModel model);
}
