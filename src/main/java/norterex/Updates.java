package norterex;

/**
 * The update notices of a project (see {@link ProjectServices}); no caller uses a member of it yet.
 */
public interface Updates {
}
