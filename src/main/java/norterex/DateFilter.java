package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A reload's walk: goes at least as far back as the log was loaded before.
 */
final class DateFilter extends LimitedVisitor {

    @NotNull
    private final Date oldestDate;

    DateFilter(@NotNull CommitHandler handler, int bundleSize, @NotNull Date oldestDate) {
        super(handler, bundleSize);
        this.oldestDate = oldestDate;
    }

    @Override
    protected boolean isFarEnough(@NotNull CommitInfo info) {
        return info.getDate().before(oldestDate);
    }
}
