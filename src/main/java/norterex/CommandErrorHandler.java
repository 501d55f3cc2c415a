/*
 * Error handler for one command run that records every message it receives and then passes it on
 * to the base handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommandErrorHandler extends HgErrorHandler {

    final HgExecutor2 owner;

    CommandErrorHandler (HgExecutor2 owner, HgEventHandler eventHandler) {
        super (eventHandler);
        this.owner = owner;
    }

    @Override
    public void onMessage (@NotNull String required)
    {
        recordMessage (required);
        super.onMessage (required);
    }
}
