package norterex;

/**
 * Reads and writes text in an encoding.
 */
public interface CodecSupport extends ReaderFactory, WriterFactory {

    CharsetKind getCharset();
}
