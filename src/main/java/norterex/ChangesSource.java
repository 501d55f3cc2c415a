package norterex;

public interface ChangesSource {
  RepoHandle getRepository();

  FilePath getRevision();

  ContentSource[] getContents(RepoSession session, CancelFlag cancelFlag);
}
