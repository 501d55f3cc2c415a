package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;

final class ChangeFileSource implements ChangesSource {
  private final ChangeEntry change;

  public ChangeFileSource(ChangeEntry change) {
    if (change == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.change = change;
  }

  @Override
  public RepoHandle getRepository() {
    return this.change.getRepository();
  }

  @Override
  public FilePath getRevision() {
    return this.change.getFileInfo().getPath();
  }

  @Override
  public ContentSource[] getContents(RepoSession feed, CancelFlag cancelFlag) {
    FilePath file = this.change.getFileInfo().getPath();
    NodeId branch = feed.getSession().getHead();
    ChangesFileContent base = branch != null ? ChangesFileContent.create(feed, file, branch, cancelFlag) : null;
    ContentSource target = readFile(feed, file);
    return new ContentSource[]{base, target};
  }

  private static ContentSource readFile(RepoSession feed, FilePath path) {
    File actualFile = feed.getRepo().getFile(path);
    FileType type = FileSystemUtil.getFileType(actualFile, feed.getContext());

    if (type == FileType.FILE) {
      return LocalFileSource.of(actualFile);
    }
    else if (type == FileType.SYMLINK) {
      String linkTo = FileSystemUtil.readSymlink(actualFile, feed.getContext());
      if (linkTo == null) {
        // Failed to read symlink.
        return null;
      }

      byte[] contents;
      try {
        contents = linkTo.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        contents = linkTo.getBytes();
      }

      return InMemorySource.of(contents);
    }
    else {
      return null;
    }
  }
}
