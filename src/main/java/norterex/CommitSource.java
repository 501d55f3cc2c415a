package norterex;

/**
 * Something that has a current commit (the blame window: the commit of the selected line).
 */
public interface CommitSource {

    CommitInfo getCommit();
}
