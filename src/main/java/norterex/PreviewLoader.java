package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Loads what a preview shows for one file: the comparison of its two versions.
 */
public interface PreviewLoader {

    FilePath getRevision();

    ComparisonResult load(@NotNull CancelFlag cancelFlag) throws IOException, DownloadException;
}
