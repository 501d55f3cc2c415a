/*
 * Forwards each state change to the controller's refreshState; the event's contents are ignored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StateChangeListener implements StateListener
{
	final StateController controller;

	StateChangeListener(StateController controller)
	{
		this.controller = controller;
	}

	public void onStateChanged(@NotNull StateEvent event)
	{
		this.controller.refreshState();
	}
}
