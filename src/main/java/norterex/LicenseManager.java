package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The licence check: the licence file {@value #FILE_NAME} in the settings directory (or, for all versions, in the
 * defaults root) holds properties and a "Signature" property, a SHA256withRSA signature by the vendor over the
 * other properties (sorted "key=value" lines, UTF-8). Only a file signed with the vendor's private key passes;
 * the program holds just the public key.
 */
public final class LicenseManager implements LicenseStore {

    static final String FILE_NAME = "license";
    private static final String SIGNATURE_KEY = "Signature";
    private static final String VENDOR_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0z0+jCFStT3LDNywbk9pucd/zqDdIveZ2sCvMpJY07wSME3ja6MlfVwvqEv/UQ0ALyX9iYqQA263dc5FkG0j/cEe+kSxn07ScK2EJ5Z4fsWDRfuaHZSjML82PJLAqy6bIu0z6MXz0AwqFyVTAoLmccgblJ6kB2X5s4wBxP5VEoBn6wRa+K2qVlFfbDFi4IkSTuY0pqr1z+f2+1x2DEIWXtlZFDFkZ0LrzIaZu9F1vivVzT+2TSa1dcd9Ba45aMyLREUhHHLSmu8prOrzMJj37LLr6FRQjfWspGwWfI0GCNOXoShDcH9vF3WS6bNe/fwNdzpm41buIuIn7yQfN3DfuQIDAQAB";
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.license");

    @NotNull
    private final File defaultsRoot;
    @NotNull
    private final BuildInfo buildInfo;
    @Nullable
    private File settingsDirectory;
    @Nullable
    private LicenseInfo license;
    private boolean filePresent;

    private LicenseManager(@NotNull File defaultsRoot, @NotNull BuildInfo buildInfo) {
        this.defaultsRoot = defaultsRoot;
        this.buildInfo = buildInfo;
    }

    @NotNull
    public static LicenseManager create(@NotNull File defaultsRoot, @NotNull BuildInfo buildInfo) {
        return new LicenseManager(defaultsRoot, buildInfo);
    }

    @Override
    public synchronized void setSettingsDirectory(@NotNull File settingsDirectory) {
        this.settingsDirectory = settingsDirectory;
        license = null;
    }

    @Override
    public boolean canImport(@NotNull File file) {
        return file.isFile();
    }

    @Override
    public void importLicense(@NotNull File file) throws IOException, SettingsException {
        install(Files.readAllBytes(file.toPath()), file.getPath());
    }

    /**
     * Writes the content as the licence file if it is a valid licence.
     *
     * @throws SettingsException it is not
     */
    synchronized void install(@NotNull byte[] content, @NotNull String origin) throws IOException, SettingsException {
        if (!read(content).isLicensed()) {
            throw new SettingsException(origin + " is not a valid license.");
        }
        if (settingsDirectory == null) {
            throw new IllegalStateException("no settings directory");
        }
        Files.write(new File(settingsDirectory, FILE_NAME).toPath(), content);
        license = null;
    }

    @NotNull
    @Override
    public synchronized LicenseCheckResult checkLicense(@NotNull LicenseType licenseType, boolean reload) {
        if (reload) {
            license = null;
        }
        LicenseInfo info = getLicense();
        LicenseCheckResult result;
        Date updatesUntil = info.getDate("UpdatesUntil");
        Date validUntil = info.getDate("ValidUntil");
        Date now = new Date();
        if (!info.isLicensed()) {
            result = filePresent ? LicenseCheckResult.INVALID : LicenseCheckResult.MISSING;
        } else if (validUntil != null && now.after(validUntil) || updatesUntil != null && buildInfo.getBuildDate().after(updatesUntil)) {
            result = LicenseCheckResult.EXPIRED;
        } else if (updatesUntil != null && now.after(updatesUntil)) {
            result = LicenseCheckResult.UPDATES_EXPIRED;
        } else {
            result = LicenseCheckResult.VALID;
        }
        LOG.info("License check (" + licenseType + "): " + result);
        return result;
    }

    @NotNull
    @Override
    public synchronized LicenseInfo getLicense() {
        if (license == null) {
            File file = settingsDirectory != null ? new File(settingsDirectory, FILE_NAME) : null;
            if (file == null || !file.isFile()) {
                file = new File(defaultsRoot, FILE_NAME);
            }
            filePresent = file.isFile();
            license = LicenseInfo.NONE;
            if (filePresent) {
                try {
                    license = read(Files.readAllBytes(file.toPath()));
                } catch (IOException e) {
                    LOG.warn("Could not read " + file, e);
                }
            }
        }
        return license;
    }

    /** A reviewer's licence. */
    public boolean isReview() {
        return Boolean.parseBoolean(getLicense().getProperties().get("Review"));
    }

    /**
     * @return the licence, or {@link LicenseInfo#NONE} if the content is no licence signed by the vendor
     */
    @NotNull
    static LicenseInfo read(@NotNull byte[] content) {
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            return LicenseInfo.NONE;
        }
        String signature = properties.getProperty(SIGNATURE_KEY);
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (!key.equals(SIGNATURE_KEY)) {
                sorted.put(key, properties.getProperty(key));
            }
        }
        if (signature == null || sorted.isEmpty()) {
            return LicenseInfo.NONE;
        }
        StringBuilder signed = new StringBuilder();
        sorted.forEach((key, value) -> signed.append(key).append('=').append(value).append('\n'));
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(VENDOR_PUBLIC_KEY)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(signed.toString().getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(signature.trim()))) {
                return LicenseInfo.NONE;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return LicenseInfo.NONE;
        }
        PropertyMap map = new PropertyMap();
        map.putAll(sorted);
        return new LicenseInfo(map);
    }
}
