package norterex;

final class DetectedEncoding extends FileEncoding {
  final String[] cache;
  final RequestInfo repository;

  DetectedEncoding(CodecSupport delegate, String[] cache, RequestInfo repository) {
    super(delegate, null);
    this.cache = cache;
    this.repository = repository;
  }

  @Override
  public String getEncoding() {
    if (this.cache[0] == null) {
      this.cache[0] = FileEncoding.detectEncoding(this.repository);
    }

    return this.cache[0];
  }
}
