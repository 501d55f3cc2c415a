/*
 * Paints a one-pixel line along the top edge of the widget being painted, in the pane's border
 * color.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TopLinePainter implements Listener {

    final CollapsiblePane owner;

    TopLinePainter(CollapsiblePane pane) {
        this.owner = pane;
    }

    @Override
    public void handleEvent(Event event) {
        event.gc.setForeground(owner.palette.getBorderColor());
        CollapsiblePane.drawHorizontalLine(event, true);
    }
}
