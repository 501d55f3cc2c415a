package norterex;

import com.miratra.common.gui.ValueListener;
import com.miratra.q.gui.ChangeListener;

/**
 * A view's listener as the pull-request support tells it: told the support whenever its pull requests or comments
 * change.
 */
interface CommentViewListener extends ValueListener, ChangeListener {

    @Override
    default void changed(Object source) {
        onValue(source);
    }
}
