/*
 * Asks the updater subclass to stop the running application instance that uses the task's settings
 * paths.
 */
package norterex;

class ShutdownTask implements Runnable
{
    final UpdaterTask updater;

    ShutdownTask(UpdaterTask task)
    {
        updater = task;
    }

    @Override
    public void run()
    {
        updater.updater.stopInstance(updater.settings);
    }
}
