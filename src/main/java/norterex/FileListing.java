package norterex;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists a working-tree directory for a status scan.
 */
class FileListing {

    static final FileListing DEFAULT = new FileListing();

    /**
     * The directory {@code dir} (the entry {@code path}) and its entries; the entries are null when it is no directory.
     *
     * @param config where file system work may run; the listing runs in the caller's thread
     * @param precomposeUnicode TRUE: names are turned into their precomposed (NFC) form, as core.precomposeunicode asks
     */
    @NotNull
    PullRequestNumber<FileEntry, List<FileEntry>> list(@NotNull File dir, @NotNull FilePath path, @Nullable ExecutorConfig config,
                                                       @Nullable Boolean precomposeUnicode) {
        FileEntry self = FileEntry.create(dir, path, config);
        String[] names = self.getKind() == FileType.DIR ? dir.list() : null;
        if (names == null) {
            return new PullRequestNumber<>(self, null);
        }
        List<FileEntry> entries = new ArrayList<>(names.length);
        for (String name : names) {
            String entryName = Boolean.TRUE.equals(precomposeUnicode) ? Normalizer.normalize(name, Normalizer.Form.NFC) : name;
            entries.add(FileEntry.create(new File(dir, name), FilePath.child(path, entryName), config));
        }
        return new PullRequestNumber<>(self, entries);
    }
}
