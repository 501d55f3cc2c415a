package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * What the commit table's columns and cell renderers share: the formats they show values in.
 */
public interface CommitTableModel {

    @NotNull
    Formats getFormats();

    /** The display formats of the table. */
    final class Formats {
        @NotNull
        private final DateFormat dateFormat;

        public Formats(@NotNull DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        @NotNull
        public DateFormat getDateFormat() {
            return dateFormat;
        }

        /** The date format (as {@link #getDateFormat()}). */
        @NotNull
        public DateFormat getDate() {
            return dateFormat;
        }
    }
}
