package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

final class EncodingReaderFactory implements ReaderFactory {
  final String[] cache;
  final RequestInfo repository;

  EncodingReaderFactory(String[] cache, RequestInfo repository) {
    this.cache = cache;
    this.repository = repository;
  }

  @Override
  public Reader openReader(ContentSource buffer) throws IOException, UnsupportedEncodingException {
    if (buffer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (this.cache[0] == null) {
      this.cache[0] = FileEncoding.detectEncoding(this.repository);
    }

    InputStreamReader reader = new InputStreamReader(buffer.openStream(), this.cache[0]);
    if (reader == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return reader;
  }
}
