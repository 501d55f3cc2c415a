package norterex;

/**
 * The encoding of a file's text: opens readers and writers and names the encoding.
 */
public interface TextCodec extends CodecSupport {

    String getEncoding();
}
