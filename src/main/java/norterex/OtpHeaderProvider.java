package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the one-time-password header (name, value) a hosting asks for as a second login factor.
 */
public interface OtpHeaderProvider {

    /**
     * @throws DownloadException no one-time password can be had (none asked for or the user cancelled)
     */
    @NotNull
    PullRequestNumber<String, String> getOtpHeader(@NotNull String userName) throws DownloadException;
}
