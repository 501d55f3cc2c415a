/*
 * Forwards paint events to the renderer's decoration painting and drops them while the renderer's
 * highlighting is off.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RepaintListener implements Listener {

    final StyledTextRenderer owner;

    RepaintListener(StyledTextRenderer renderer) {
        this.owner = renderer;
    }

    @Override
    public void handleEvent(Event event) {
        if (owner.highlightEnabled) {
            owner.paintLineDecorations(event);
        }
    }
}
