package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * The log window of a repository, or of a file or directory in it: its commits, newest first, each with the
 * branches, tags and bookmarks that point at it.
 */
public final class LogWindow extends AbstractFrame {

    private final File path;
    private Table commits;

    public LogWindow(@NotNull File path) {
        super(null);
        this.path = path;
        setTitle("Log - " + path.getPath());
    }

    @NotNull
    @Override
    protected Composite createContentArea(@NotNull Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(new FillLayout());
        commits = new Table(content, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
        commits.setHeaderVisible(true);
        for (String title : new String[]{LogColumns.getRevision(), LogColumns.getBranch(), LogColumns.getMessage(), LogColumns.getAuthor(), LogColumns.getDate()}) {
            new TableColumn(commits, SWT.LEFT).setText(title);
        }
        return content;
    }

    @Override
    protected void fillToolBar(@NotNull Shell shell) {
        Menu bar = new Menu(shell, SWT.BAR);
        MenuItem logItem = new MenuItem(bar, SWT.CASCADE);
        logItem.setText("&Log");
        Menu menu = new Menu(logItem);
        logItem.setMenu(menu);
        MenuItem refresh = new MenuItem(menu, SWT.PUSH);
        refresh.setText("&Refresh\tF5");
        refresh.setAccelerator(SWT.F5);
        refresh.addListener(SWT.Selection, event -> load());
        shell.setMenuBar(bar);
    }

    @Override
    protected void afterOpen(@NotNull Shell shell) {
        load();
    }

    private void load() {
        commits.removeAll();
        File root = MercurialRepository.findRoot(path);
        if (root == null) {
            setTitle("Log - " + path.getPath() + " (no repository)");
            return;
        }
        MercurialRepository repository = new DefaultRepositoryProvider().create(root);
        FilePath filePath = FilePath.of(root.toPath().relativize(path.getAbsoluteFile().toPath()).toString());
        Map<Integer, List<String>> refs;
        List<ChangesetInfo2> changesets = new ArrayList<>();
        try {
            refs = loadRefs(repository);
            int last = repository.getLastRevision2();
            if (last >= 0 && path.isFile()) {
                new HgLogWalker(repository).walkFileHistory(filePath, null, changesets::add, ProgressCallback.NONE, CancelFlag.NONE);
            } else if (last >= 0) {
                new HgLogWalker(repository).walkChangelog(last, 0, filePath, changesets::add, null, ProgressCallback.NONE, CancelFlag.NONE);
            }
        } finally {
            repository.close();
        }
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        for (ChangesetInfo2 changeset : changesets) {
            List<String> labels = refs.getOrDefault(changeset.getRevisionIndex(), List.of());
            new TableItem(commits, SWT.NONE).setText(new String[]{String.valueOf(changeset.getRevisionIndex()), String.join(", ", labels), changeset.getSummary(), changeset.getUser(), dateFormat.format(changeset.getDate())});
        }
        for (TableColumn column : commits.getColumns()) {
            column.pack();
        }
    }

    /** The labels of the branches' newest heads, the tags and the bookmarks, by revision index. */
    private static Map<Integer, List<String>> loadRefs(MercurialRepository repository) {
        List branches = new ArrayList();
        List tags = new ArrayList();
        new RefLoader(repository).loadRefs(branches, tags);
        Map<Integer, List<String>> refs = new HashMap<>();
        for (Object branch : branches) {
            MergeRevisionChange ref = (MergeRevisionChange) branch;
            refs.computeIfAbsent(ref.getParentCount(), key -> new ArrayList<>()).add(ref.getName().getValue());
        }
        for (Object tag : tags) {
            PriorityOption ref = (PriorityOption) tag;
            refs.computeIfAbsent(ref.getPriority(), key -> new ArrayList<>()).add(ref.getName().getValue());
        }
        for (Object bookmark : repository.getWorkingState().getBookmarks()) {
            Bookmark ref = (Bookmark) bookmark;
            refs.computeIfAbsent(repository.getRevisionIndex2(ref.getRevision()), key -> new ArrayList<>()).add(ref.getName().getValue());
        }
        return refs;
    }
}
