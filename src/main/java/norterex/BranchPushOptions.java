/*
 * Holds branch push settings: force and new-branch flags and a remote name.
 */
package norterex;

public interface BranchPushOptions
{
	boolean isForced();

	boolean isNewBranch();

	String getRemoteName();

	void setFlags(boolean isForced, boolean isNewBranch);

	void setRemoteName(String remoteName);
}
