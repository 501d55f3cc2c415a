package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull requests among the review records of a {@link Tree} ({@link TreeStore}): saving a pull request replaces
 * the version it was read from by a new one.
 */
public final class PullRequestStore {

    @NotNull
    private final TreeStore store;

    public PullRequestStore(@NotNull Tree tree) {
        store = new TreeStore(tree);
    }

    /** Saves {@code pullRequest} in place of the version it was read from. */
    public void save(@NotNull PullRequestData pullRequest) {
        save(pullRequest, pullRequest.getSource().getKind().getDescription(), Collections.emptyList());
    }

    /**
     * Saves {@code pullRequest} with {@code description} in place of the version it was read from and of the
     * {@code superseded} versions.
     */
    void save(@NotNull PullRequestData pullRequest, @NotNull String description, @NotNull Collection<RepositoryKey> superseded) {
        RepositoryKey source = pullRequest.getSource();
        store.remove(source);
        for (RepositoryKey version : superseded) {
            store.remove(version);
        }
        store.put(TreeStore.PULL_REQUESTS + source.getKey().getName() + "/", pullRequest.toRecord(), description);
    }

    /**
     * Saves {@code pullRequest} with the head a fetch found its source branch on as its source head.
     *
     * @param fetched the heads fetched, by branch
     */
    public void saveFetched(@NotNull PullRequestData pullRequest, @NotNull Map<String, NodeId> fetched) {
        String branch = pullRequest.getSource().getKey().getName();
        NodeId head = fetched.get(branch);
        if (head == null) {
            throw new RepositoryException("The remote has no branch '" + branch + "'.", "The pull request's source is not there to fetch.");
        }
        List heads = new ArrayList(pullRequest.getHeads());
        List reachable = new ArrayList(pullRequest.getReachableHeads());
        if (!heads.contains(head)) {
            heads.add(head);
        }
        if (!reachable.contains(head)) {
            reachable.add(head);
        }
        pullRequest.setHeads(heads);
        pullRequest.setReachableHeads(reachable);
        pullRequest.setSourceHead(head);
        save(pullRequest);
    }

    /** The pull requests (each with its versions) as the repository {@code context} shows them. */
    @NotNull
    public List<PullRequestSummary> load(@NotNull RepositoryContext context) {
        Map<RevisionKey, List<RepositoryKey>> versions = new LinkedHashMap<>();
        for (RepositoryKey record : store.list(TreeStore.PULL_REQUESTS)) {
            versions.computeIfAbsent(record.getKey(), key -> new ArrayList<>()).add(record);
        }
        StoredConfig config = context.getConfig();
        String user = config.getString(ConfigConstants.CONFIG_USER_SECTION, null, ConfigConstants.CONFIG_KEY_EMAIL);
        List<PullRequestSummary> pullRequests = new ArrayList<>();
        for (List<RepositoryKey> records : versions.values()) {
            List<RepositoryKey> valid = new ArrayList<>();
            PullRequestData data = null;
            for (RepositoryKey record : records) {
                PullRequestData version = PullRequestData.fromRecord(record);
                if (version != null) {
                    valid.add(record);
                    data = data == null || isNewer(version, data) ? version : data;
                }
            }
            if (data != null) {
                valid.remove(data.getSource());
                valid.add(0, data.getSource());
                pullRequests.add(new PullRequestSummary(valid, data, store.getComments(data.getSource().getKey()), sourceHead(data, context),
                        !exists(context, data.getSourceHead()), user));
            }
        }
        return pullRequests;
    }

    private static boolean isNewer(@NotNull PullRequestData version, @NotNull PullRequestData than) {
        return Assert.notNull(version.getCommit()).getDate().after(Assert.notNull(than.getCommit()).getDate());
    }

    /** The commit the pull request's source branch is on: the local branch, else the account's; null if neither. */
    @Nullable
    private static NodeId sourceHead(@NotNull PullRequestData data, @NotNull RepositoryContext context) {
        String name = data.getSource().getKey().getName();
        NodeId local = context.findRef(RefName.branch(name));
        return local != null || data.getAccount() == null ? local : context.findRef(RefName.ofRemote(data.getAccount(), name));
    }

    /** Whether the repository {@code context} holds the commit {@code id}. */
    static boolean exists(@NotNull RepositoryContext context, @NotNull NodeId id) {
        try {
            return context.getRepository().getObjectDatabase().has(ObjectIds.toObjectId(id))
                    && context.getRepository().open(ObjectIds.toObjectId(id)).getType() == Constants.OBJ_COMMIT;
        } catch (java.io.IOException e) {
            throw new RepositoryException(e);
        }
    }
}
