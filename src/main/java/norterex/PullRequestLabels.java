/*
 * Static getters that return fixed English labels for the create, merge and reject pull request
 * actions.
 */
package norterex;

class PullRequestLabels {
    public static String getCreateLabel() {
        return "Create Pull Request";
    }

    public static String getMergeLabel() {
        return "Merge Pull Request";
    }

    public static String getRejectLabel() {
        return "Reject Pull Request";
    }
}
