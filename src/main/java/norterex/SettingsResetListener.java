/*
 * On any reset, whatever the flags, drops the holder's cached settings by setting its cache to
 * null.
 */
package norterex;

class SettingsResetListener implements ResetListener
{
	final SettingsHolder holder;

	SettingsResetListener(SettingsHolder holder)
	{
		this.holder = holder;
	}

	public void onReset(int flags)
	{
		this.holder.cache = null;
	}
}
