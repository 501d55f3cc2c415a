package norterex;

final class ColorLabels {

    private ColorLabels() {
    }

    static String getFontSizeLabel() {
        return "Line numbers";
    }

    static String getForegroundLabel() {
        return "Text";
    }

    static String getBackgroundLabel() {
        return "Background";
    }

    static String getBoldLabel() {
        return "Changed";
    }

    static String getItalicLabel() {
        return "Removed";
    }

    static String getUnderlineLabel() {
        return "Inner change";
    }

    static String getSelectionLabel() {
        return "Selection";
    }

    static String getCaretLabel() {
        return "Caret";
    }

    static String getErrorLabel() {
        return "Error";
    }

    static String getWarningLabel() {
        return "Warning";
    }

    static String getAddedLabel() {
        return "Added";
    }

    static String getCurrentLineLabel() {
        return "Current line";
    }

    static String getFirstGroupTitle() {
        return "Text";
    }

    static String getSecondGroupTitle() {
        return "Changes";
    }
}
