package norterex;

/**
 * Makes one object on demand (e.g. a window, made on the GUI thread by {@link com.miratra.q.gui.GuiInvoker}).
 */
public interface Factory {

    Object create();
}
