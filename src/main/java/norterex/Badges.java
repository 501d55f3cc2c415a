package norterex;

import com.miratra.q.gui.Badge;

final class Badges {

    /** The mark of the working copy's branch. */
    static final Badge ENABLED = new Badge("\u2713");

    private Badges() {
    }
}
