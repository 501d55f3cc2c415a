package norterex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A licence: the properties of a licence file whose signature has been verified (Id, Name, Email, Company,
 * CompanyShort, Type, SupportUntil, UpdatesUntil, ValidUntil, Review); without properties: no licence.
 */
public final class LicenseInfo {

    static final LicenseInfo NONE = new LicenseInfo(new PropertyMap());

    @NotNull
    private final PropertyMap properties;

    LicenseInfo(@NotNull PropertyMap properties) {
        this.properties = properties;
    }

    @NotNull
    public PropertyMap getProperties() {
        PropertyMap copy = new PropertyMap();
        copy.putAll(properties);
        return copy;
    }

    @NotNull
    public String getId() {
        return Text.nullToEmpty(properties.get("Id"));
    }

    public boolean isLicensed() {
        return !properties.isEmpty();
    }

    public boolean isCommercial() {
        return "commercial".equals(properties.get("Type"));
    }

    public boolean isEvaluation() {
        return "evaluation".equals(properties.get("Type"));
    }

    /** A licensed user gets updates until the end of the free updates period. */
    public boolean allowsUpdates() {
        Date updatesUntil = getDate("UpdatesUntil");
        return isLicensed() && (updatesUntil == null || !new Date().after(updatesUntil));
    }

    @Nullable
    public Date getSupportExpiry() {
        return getDate("SupportUntil");
    }

    /**
     * @return the date property (yyyy-MM-dd), null if absent or malformed
     */
    @Nullable
    Date getDate(@NotNull String key) {
        String value = properties.get(key);
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
