/*
 * Fixed English labels for push controls; the default push label is the same as the plain push
 * label.
 */
package norterex;

public class PushLabels
{
	public static String getForcePushLabel()
	{
		return "Force push (and create a new remote head or branch, if necessary)";
	}

	public static String getPushLabel()
	{
		return "Push";
	}

	public static String getDefaultPushLabel()
	{
		return getPushLabel();
	}
}
