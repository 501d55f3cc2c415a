package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting's texts for its credentials panel.
 */
public final class ProviderTexts implements PanelOwner {

    @NotNull
    private final String createAccountUrl;
    @Nullable
    private final String domainSuffix;
    private final String domainError;
    private final String userNameError;
    private final String passwordError;
    @NotNull
    private final String header;
    private final String fieldTitle;
    private final String passwordTitle;

    public ProviderTexts(@NotNull String createAccountUrl, @Nullable String domainSuffix, String domainError, String userNameError,
                         String passwordError, @NotNull String header, String fieldTitle, String passwordTitle) {
        this.createAccountUrl = createAccountUrl;
        this.domainSuffix = domainSuffix;
        this.domainError = domainError;
        this.userNameError = userNameError;
        this.passwordError = passwordError;
        this.header = header;
        this.fieldTitle = fieldTitle;
        this.passwordTitle = passwordTitle;
    }

    @NotNull
    @Override
    public String getCreateAccountUrl() {
        return createAccountUrl;
    }

    @Nullable
    @Override
    public String getDomainSuffix() {
        return domainSuffix;
    }

    @Override
    public String getDomainError() {
        return domainError;
    }

    @Override
    public String getUserNameError() {
        return userNameError;
    }

    @Override
    public String getPasswordError() {
        return passwordError;
    }

    @NotNull
    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public String getFieldTitle() {
        return fieldTitle;
    }

    @Override
    public String getPasswordTitle() {
        return passwordTitle;
    }
}
