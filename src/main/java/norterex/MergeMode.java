/*
 * The three ways MergePullRequestDialog offers to finish a pull request; MergePullRequestStep
 * picks one operation for each value.
 */
package norterex;

public enum MergeMode {
	LOCAL, SERVER, CLOSE
}
