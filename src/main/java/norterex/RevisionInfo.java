package norterex;

/**
 * A revision a file content or a revision node stands for (see {@link FileContent#getRevision()}).
 */
public interface RevisionInfo {
}
