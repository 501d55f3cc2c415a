package norterex;

/**
 * An entry of what a log shows of a commit's comments: a comment ({@link CommentEntry}) or a group of them
 * ({@link CommentGroup}).
 */
public interface ListEntry {
}
