package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.TableController;
import com.miratra.q.gui.GuiThread;
import com.miratra.q.gui.StatusBar;

/**
 * The commit list of a file's log: a row per commit of the file, newest first; a filter keeps only the given
 * commits. Refreshing reads the file's history again in the background.
 */
final class FileListView implements CommitListView {

    @NotNull
    private final FileLogModel model;
    @NotNull
    private final RepositoryFactory sessions;
    @NotNull
    private final ExecutorConfig executor;
    @Nullable
    private ListView list;
    @Nullable
    private TableController table;
    @Nullable
    private StatusBar statusBar;
    /** The commits shown; null for all. */
    @Nullable
    private Set<NodeId> shown;

    FileListView(@NotNull FileLogModel model, @NotNull RepositoryFactory sessions, @NotNull ExecutorConfig executor) {
        this.model = model;
        this.sessions = sessions;
        this.executor = executor;
    }

    /** A file's log has no branches: the resolver of the branch filter goes unused. */
    @Override
    public void initialize(@NotNull CommitFilter treeModel, @NotNull Resolver resolver, @NotNull TableController tableController, @NotNull ViewOptions viewOptions) {
        this.list = treeModel;
        this.table = tableController;
        populate();
    }

    @Nullable
    @Override
    public Handle getSelection() {
        return this::refresh;
    }

    @Override
    public void applyFilter(@NotNull Collection filter) {
        shown = new HashSet<>(GraphNode2.keysOf(filter));
        populate();
    }

    @Override
    public void refresh() {
        executor.execute(() -> {
            RepoSession session = sessions.open(model.getRequestInfo().getRepoHandle());
            try {
                model.load(session);
            } finally {
                session.close();
            }
            GuiThread.asyncExec(this::populate);
        });
    }

    /** A file's log shows no branches: reloading them reloads the file's history. */
    @Override
    public void reloadBranches(@NotNull List branchRefs, boolean includeRemote) {
        refresh();
    }

    @Override
    public void bindModel(ListView listView, ProjectContext projectContext, StatusBar ui) {
        this.list = listView;
        this.statusBar = ui;
        populate();
    }

    private void populate() {
        if (list == null) {
            return;
        }
        List rows = new ArrayList();
        for (GraphNode node : model.getCache().getGraph().getNodes()) {
            if (shown == null || shown.contains(node.getKey())) {
                rows.add(new CommitRecord(node, model));
            }
        }
        list.setItems(rows);
        if (table != null) {
            table.update(model);
        }
        if (statusBar != null) {
            statusBar.setText(Labels.getTitle() + " (" + rows.size() + ")");
        }
    }
}
