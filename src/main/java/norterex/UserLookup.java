package norterex;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The users of a repository: the authors of its newest commits (on all refs), found by name, e-mail address or
 * {@code Name <email>}.
 */
public final class UserLookup {

    /** At most this many commits are read. */
    private static final int MAX_COMMITS = 5000;

    private final Map<String, UserInfo> users = new LinkedHashMap<>();

    private UserLookup() {
    }

    /** The users of the repository {@code context}. */
    @NotNull
    public static UserLookup load(@NotNull RepositoryContext context) {
        UserLookup lookup = new UserLookup();
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            walk.sort(RevSort.COMMIT_TIME_DESC);
            for (Ref ref : context.getReferences()) {
                RevCommit tip = ref.getObjectId() != null ? RepositoryContext.parseCommit(walk, ref.getObjectId()) : null;
                if (tip != null && !ref.getName().startsWith(TreeHandle.LOCAL.getRef())) {
                    walk.markStart(tip);
                }
            }
            int count = 0;
            for (RevCommit commit : walk) {
                if (++count > MAX_COMMITS) {
                    break;
                }
                PersonIdent author = commit.getAuthorIdent();
                lookup.users.computeIfAbsent(author.getEmailAddress(), UserInfo::new).addName(author.getName());
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        return lookup;
    }

    /** The user {@code name} names; null if none. */
    @Nullable
    public UserInfo findUser(@NotNull String name) {
        String text = name.trim();
        int open = text.lastIndexOf('<');
        if (open >= 0 && text.endsWith(">")) {
            text = text.substring(open + 1, text.length() - 1).trim();
        }
        UserInfo user = users.get(text);
        if (user != null) {
            return user;
        }
        for (UserInfo candidate : users.values()) {
            if (candidate.getNames().contains(text)) {
                return candidate;
            }
        }
        return null;
    }
}
