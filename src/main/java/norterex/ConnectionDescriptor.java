package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository offered for cloning: its location and the name it goes by.
 */
public interface ConnectionDescriptor {

    @NotNull
    AttributeType getUrl();

    @NotNull
    String getHost();
}
