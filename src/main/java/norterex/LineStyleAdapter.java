/*
 * Forwards each line-style request from the text widget to the renderer, which fills in the
 * event's styles and ranges.
 */
package norterex;

import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;

class LineStyleAdapter implements LineStyleListener {

    final StyledTextRenderer owner;

    LineStyleAdapter(StyledTextRenderer renderer) {
        this.owner = renderer;
    }

    public void lineGetStyle(LineStyleEvent styleEvent) {
        owner.applyLineStyles(styleEvent);
    }
}
