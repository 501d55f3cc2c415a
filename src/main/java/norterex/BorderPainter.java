/*
 * Paints border lines around the bottom control area in the pane's border color on each paint
 * event. When the pane supplies an initial state, it draws one side edge picked from the pane's
 * current bottom and content visibility, plus one side edge picked by that state. With no initial
 * state, it frames both sides and, if asked, the bottom.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BorderPainter implements Listener {
    final Boolean expandedState;
    final boolean drawBottomLine;
    final CollapsiblePane owner;

    BorderPainter(CollapsiblePane pane, Boolean expandedState, boolean drawBottomLine) {
        this.owner = pane;
        this.expandedState = expandedState;
        this.drawBottomLine = drawBottomLine;
    }

    @Override
    public void handleEvent(Event event) {
        event.gc.setForeground(owner.palette.getBorderColor());
        if (expandedState != null) {
            if (owner.isBottomVisible()) {
                CollapsiblePane.drawVerticalLine(event, owner.isExpanded());
            } else if (owner.isContentVisible()) {
                CollapsiblePane.drawVerticalLine(event, true);
            }
            CollapsiblePane.drawVerticalLine(event, expandedState.booleanValue());
            return;
        }
        CollapsiblePane.drawVerticalLine(event, true);
        CollapsiblePane.drawVerticalLine(event, false);
        if (drawBottomLine) {
            CollapsiblePane.drawHorizontalLine(event, false);
        }
    }
}
