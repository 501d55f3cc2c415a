package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The long title of a window on a file: the file's path and the repository's name.
 */
final class TitleBuilder {

    private TitleBuilder() {
    }

    @NotNull
    static String build(@NotNull RequestInfo requestInfo, @NotNull String repositoryName) {
        return requestInfo.getFilePath().getPath() + " - " + repositoryName;
    }
}
