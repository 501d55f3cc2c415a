package norterex;

/**
 * The blame window's captions.
 */
final class AnnotateTexts {

    private AnnotateTexts() {
    }

    static String getDocumentTitle() {
        return "Document";
    }

    static String getLineHistoryTitle() {
        return "Line History";
    }

    static String getCommitLabel() {
        return "Commit:";
    }

    static String getDetailsTitle() {
        return "Details";
    }
}
