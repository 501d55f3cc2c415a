package norterex;

/**
 * Told which external program to launch (its path, as the user chose it).
 */
public interface LaunchListener {

    void setPath(String path);
}
