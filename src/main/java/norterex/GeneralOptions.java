package norterex;

/**
 * The repository behaviour switches of the general settings.
 */
public interface GeneralOptions {
    boolean isShowExecutedCommands();

    boolean isAllowModificationOfPushedHistory();

    boolean isCommitOptionDisabled();

    boolean isCherryPickAppendSha();

    boolean isAlwaysConfigureTracking();

    boolean isPushTags();
}
