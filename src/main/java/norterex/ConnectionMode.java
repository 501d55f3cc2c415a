package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a hosting client connects. DEFAULT: plain login, no one-time password can be given, so a hosting that
 * asks for one refuses the request.
 */
public enum ConnectionMode implements OtpHeaderProvider {
    DEFAULT;

    @NotNull
    @Override
    public PullRequestNumber<String, String> getOtpHeader(@NotNull String userName) throws DownloadException {
        throw new DownloadException("No one-time password can be entered for " + userName + ".", "", "", null, false);
    }
}
