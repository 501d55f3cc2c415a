package norterex;

/**
 * Where a review job's commands report to (the job's output); handed on to a {@link TreeCommand}.
 */
public interface CommandLog {
}
