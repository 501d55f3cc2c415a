package norterex;

/**
 * The HTTP settings of a hosting account (GitHubApi hands them on; nothing here reads them).
 */
public interface HttpConfig {
}
