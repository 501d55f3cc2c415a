package norterex;

/**
 * Told when a toggle action is switched on or off.
 */
interface ToggleListener {

    void toggledOn();

    void toggledOff();
}
