package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.q.gui.DialogSettings;
import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches from a review remote (the pull request's account, else the repository's only remote, else the one the user
 * chooses) in the background, then runs its finisher in the GUI thread: the heads of the pull requests' source
 * branches there ({@link #getResult()}), and which of them no pull request proposed yet ({@link #getRefName()}).
 */
final class FetchJob {

    @NotNull
    private final File repository;
    @NotNull
    private final String title;
    @Nullable
    private final String account;
    @NotNull
    private final FetchState state;
    @NotNull
    private final DialogSettings settings;
    @NotNull
    private final ProgressMonitor monitor;
    private final Map<String, NodeId> result = new LinkedHashMap<>();
    @Nullable
    private String refName;

    FetchJob(@NotNull File repository, @NotNull String title, @Nullable String account, @NotNull FetchState state, @NotNull DialogSettings settings,
             @NotNull ProgressMonitor monitor) {
        this.repository = repository;
        this.title = title;
        this.account = account;
        this.state = state;
        this.settings = settings;
        this.monitor = monitor;
    }

    /** Fetches on a thread of its own; then, in the GUI thread, runs {@code finisher}, or shows why the fetch failed. */
    void run(@NotNull AbstractAction finisher) {
        Thread thread = new Thread(() -> {
            RuntimeException failure = null;
            try {
                fetch();
            } catch (CancelledException2 e) {
                return;
            } catch (RuntimeException e) {
                failure = e;
            }
            RuntimeException failed = failure;
            GuiThread.asyncExec(() -> {
                if (monitor.getShell() == null || monitor.getShell().isDisposed()) {
                    return;
                }
                if (failed == null) {
                    finisher.invoke();
                } else {
                    MessageDialogs.showError(title, String.valueOf(failed.getMessage()),
                            failed instanceof RepositoryException ? ((RepositoryException) failed).getDetails() : null, false, monitor);
                }
            });
        }, title);
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch() {
        ReviewSnapshot snapshot = new ReviewSnapshot(repository);
        try {
            RepositoryContext context = snapshot.getContext();
            Remote remote = chooseRemote(RemoteRefs.of(context, snapshot.getReferenceSource()));
            snapshot.getGitOps().fetch(remote, Collections.emptyList(), false, false, new TaskMonitor(CancelFlag.NONE, new TaskRunner.Job.LogOutput()));
            List<String> fresh = new ArrayList<>();
            for (String branch : state.getBranches()) {
                RefName tracking = RefName.ofRemote(remote.getName(), branch);
                NodeId head = context.findRef(tracking);
                if (head != null) {
                    result.put(branch, head);
                    if (!state.isKnown(head)) {
                        fresh.add(tracking.getFullName());
                    }
                }
            }
            refName = fresh.isEmpty() ? null : String.join(", ", fresh);
        } finally {
            snapshot.close();
        }
    }

    @NotNull
    private Remote chooseRemote(@NotNull RemoteRefs remotes) {
        if (account != null) {
            Remote remote = remotes.getRemote(new Remote(account));
            if (remote == null) {
                throw new RepositoryException("The remote '" + account + "' does not exist.", "The pull request is shared on it.");
            }
            return remote;
        }
        Set<Remote> all = remotes.getAll();
        if (all.isEmpty()) {
            throw new RepositoryException("The repository has no remote.", "There is nothing to fetch the pull request from.");
        }
        if (all.size() == 1) {
            return all.iterator().next();
        }
        RemoteChooserDialog dialog = new RemoteChooserDialog(all, monitor);
        dialog.setDialogSettings(settings.getSettings("review.chooseRemote", 300));
        RemoteChoice choice = (RemoteChoice) dialog.open();
        if (choice == null) {
            throw new CancelledException2();
        }
        return choice.getRemote();
    }

    /** The heads of the pull requests' source branches on the remote, by branch. */
    @NotNull
    Map<String, NodeId> getResult() {
        return result;
    }

    /** The remote-tracking branches the fetch brought a head no pull request proposed yet; null if none. */
    @Nullable
    String getRefName() {
        return refName;
    }
}
