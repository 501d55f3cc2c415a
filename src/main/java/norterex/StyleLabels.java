package norterex;

import org.jetbrains.annotations.NotNull;

final class StyleLabels {

    private StyleLabels() {
    }

    @NotNull
    static String getLabel(@NotNull StyleInfo style) {
        return style.name;
    }

    @NotNull
    static String getTitle() {
        return "Syntax Highlighting";
    }
}
