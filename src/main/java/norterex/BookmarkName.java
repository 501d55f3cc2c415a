/*
 * Wraps a bookmark name string as a value object. Equality and the hash code depend only on the
 * string, and getName, getDisplayName, toString and getValue all return it unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class BookmarkName implements Named {
    private final String value;

    public BookmarkName(@NotNull String value) {
        super();
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact-class check means an instance of a subclass never equals a BookmarkName, even
        // when both hold the same string.
        if(obj != null && obj.getClass() == BookmarkName.class) {
            BookmarkName other = (BookmarkName)obj;
            return this.value.equals(other.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    @NotNull
    public String getName() {
        return this.value;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    @NotNull
    public String getValue() {
        return this.value;
    }
}
