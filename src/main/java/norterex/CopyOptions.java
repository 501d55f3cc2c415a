package norterex;

/**
 * Options for {@link FileUtil#copyResource}: the default copies every line through the filter.
 */
public enum CopyOptions {
    DEFAULT
}
