package norterex;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of the program's updates.
 */
public final class UpdateState {
    /** The running build, which an installation of an older structure is upgraded to. */
    @NotNull
    public InstallationInfo getInstalledUpgrade() {
        BuildInfo build = BuildInfo.getInstance();
        return new InstallationInfo(build.getShortVersion(), build.getBuildNumber());
    }

    private Date lastCheckDate;
    private final Set<String> processedSurveys = new HashSet<>();
    private final Set<String> processedInfos = new HashSet<>();

    /** The update server has been asked about the installation. */
    public synchronized void markChecked(@NotNull InstallationInfo installation) {
        lastCheckDate = new Date();
    }

    @Nullable
    public synchronized Date getLastCheckDate() {
        return lastCheckDate;
    }

    /** How this check came about, for the update server: "first" for the first check of this run, else "auto". */
    @NotNull
    public synchronized String getCheckMode() {
        return lastCheckDate == null ? "first" : "auto";
    }

    public synchronized boolean isSurveyProcessed(@NotNull String surveyId) {
        return processedSurveys.contains(surveyId);
    }

    public synchronized void markSurveyProcessed(@NotNull String surveyId) {
        processedSurveys.add(surveyId);
    }

    public synchronized boolean isInfoProcessed(@NotNull String infoId) {
        return processedInfos.contains(infoId);
    }

    public synchronized void markInfoProcessed(@NotNull String infoId) {
        processedInfos.add(infoId);
    }
}
