/*
 * Supplies the fixed header labels for log table columns, one static getter per column.
 */
package norterex;

public class LogColumns {

    /**
     * Each getter returns a constant string, so callers can compare headers by value.
     */
    public static String getRevision() {
        return "Revision";
    }

    public static String getBranch() {
        return "Branch";
    }

    public static String getDate() {
        return "Date";
    }

    public static String getSha() {
        return "SHA";
    }

    public static String getAuthor() {
        return "Author";
    }

    public static String getEmail() {
        return "Email";
    }

    public static String getMessage() {
        return "Message";
    }

    public static String getPath() {
        return "Path";
    }
}
