package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is selected in a project window: its repository (the one the window's directory is in) and the files
 * selected in its file list (a table holding each file's path, relative to the repository root, in one column);
 * with no file selected, the repository's root directory. Tells its actions of each change.
 */
public final class ChangesSelection {

    @NotNull
    private final File directory;
    @NotNull
    private final Table files;
    private final int pathColumn;
    private final List<SelectionAction<?>> listeners = new ArrayList<>();

    public ChangesSelection(@NotNull File directory, @NotNull Table files, int pathColumn) {
        this.directory = directory;
        this.files = files;
        this.pathColumn = pathColumn;
        files.addListener(SWT.Selection, event -> fireChanged());
    }

    public void addListener(@NotNull SelectionAction<?> action) {
        listeners.add(action);
        action.selectionChanged();
    }

    private void fireChanged() {
        for (SelectionAction<?> action : listeners) {
            action.selectionChanged();
        }
    }

    /** The repositories of the window: the one its directory is in (Mercurial's, else Git's), none if it is in none. */
    @NotNull
    public List<RepositoryEntry> getAllEntries() {
        File root = MercurialRepository.findRoot(directory);
        // else a Git working tree's (the project window's Git form)
        for (File dir = directory.getAbsoluteFile(); root == null && dir != null; dir = dir.getParentFile()) {
            root = RepositoryContext.findGitDir(dir) != null ? dir : null;
        }
        return root != null ? Collections.singletonList(new RepositoryEntry(new RepoHandle(root), FilePath.ROOT)) : Collections.emptyList();
    }

    /** The selected repositories: a project window shows one, always selected. */
    @NotNull
    public Set<RepositoryEntry> getSelectedEntries() {
        return new LinkedHashSet<>(getAllEntries());
    }

    /** Whether the repository's root directory is selected: no file is. */
    public boolean isRootSelected() {
        return files.getSelectionCount() == 0;
    }

    /** The selected files and directories: the selected files' paths, else the root directory. */
    @NotNull
    public FileSelection getFileSelection() {
        List<FilePath> paths = new ArrayList<>();
        for (TableItem item : files.getSelection()) {
            paths.add(FilePath.of(item.getText(pathColumn)));
        }
        return new FileSelection(paths.isEmpty() ? Collections.singletonList(FilePath.ROOT) : paths, null);
    }

    /** A project window lists no commits: nothing is selected there. */
    @NotNull
    public CommitSelection getCommitSelection() {
        return new CommitSelection(null);
    }

    /** The file that has the focus in the file list, null if none is selected or the window has no repository. */
    @Nullable
    public RepositoryEntry getFocusedNode() {
        int index = files.getSelectionIndex();
        List<RepositoryEntry> entries = getAllEntries();
        if (index < 0 || entries.isEmpty()) {
            return null;
        }
        return new RepositoryEntry(entries.get(0).getRepoHandle(), FilePath.of(files.getItem(index).getText(pathColumn)));
    }
}
