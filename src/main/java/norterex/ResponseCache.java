package norterex;

/**
 * What GitHubApi's requests keep between them: the one-time-password header the user entered.
 */
public interface ResponseCache extends OtpHeaderProvider {
}
