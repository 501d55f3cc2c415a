package norterex;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

final class EncodingWriterFactory implements WriterFactory {
  final String[] cache;
  final RequestInfo repository;

  EncodingWriterFactory(String[] cache, RequestInfo repository) {
    this.cache = cache;
    this.repository = repository;
  }

  @Override
  public Writer openWriter(OutputStream outputStream) throws UnsupportedEncodingException {
    if (outputStream == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (this.cache[0] == null) {
      this.cache[0] = FileEncoding.detectEncoding(this.repository);
    }

    OutputStreamWriter writer = new OutputStreamWriter(outputStream, this.cache[0]);
    if (writer == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return writer;
  }
}
