package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts a {@link CredentialsPanel} shows for one hosting.
 */
public interface PanelOwner {

    @NotNull
    String getCreateAccountUrl();

    /** The suffix shown after the Domain field (e.g. beanstalkapp.com); null: the hosting has no domain. */
    @Nullable
    String getDomainSuffix();

    String getDomainError();

    String getUserNameError();

    String getPasswordError();

    /** The note below the fields. */
    @NotNull
    String getHeader();

    /** Details for a missing domain or user name. */
    String getFieldTitle();

    /** Details for a missing password. */
    String getPasswordTitle();
}
