package norterex;

/**
 * The branches of a project (see {@link ProjectServices}); no caller uses a member of it yet.
 */
public interface BranchList {
}
