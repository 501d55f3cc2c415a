/*
 * SWT listener that, on any event, opens the panel owner's create-account URL through
 * ThreadSafety.openUrl; the event's contents are ignored.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CreateAccountListener implements Listener {
	
	final CredentialsPanel panel;

	CreateAccountListener(CredentialsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleEvent(Event event) {
		ThreadSafety.openUrl(panel.owner.getCreateAccountUrl());
	}

}
