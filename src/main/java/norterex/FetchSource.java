package norterex;

/**
 * What a review job fetches from for a {@link TreeCommand} (the job's remotes); handed on to the command.
 */
public interface FetchSource {
}
