package norterex;

/**
 * Whether line endings of a working file are converted (CRLF to LF) before its content is compared with a blob:
 * never, always, or only for text when core.autocrlf asks for it.
 */
public enum ConversionMode {
    FALSE,
    TRUE,
    AUTO
}
