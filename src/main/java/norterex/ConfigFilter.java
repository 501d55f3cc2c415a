package norterex;

/**
 * Rewrites each line of a configuration file while it is copied, see
 * {@link FileUtil#copyResource}.
 */
public interface ConfigFilter {

    Object apply(Object line);
}
