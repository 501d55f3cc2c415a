/*
 * Kinds of ref that RefLoadTask attaches to changesets. RefInfo.isTag treats both tag kinds alike.
 */
package norterex;

public enum RefKind {
	HEAD,
	BRANCH,
	BRANCH_CLOSED,
	GLOBAL_TAG,
	LOCAL_TAG,
	BOOKMARK
}
