package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.Path;

public class ChangesetInfo2 implements NodeContent {
    private final FilePath path;
    private final NodeId revision;
    private final int revisionIndex;
    private final String branch;
    private final Date date;
    private final List parents;
    private final NodeId origin;
    private final ChangesetPhase phase;
    private final NodeId firstParent;
    private final NodeId secondParent;
    private final String comment;
    private final String user;
    private final List affectedFiles;

    @SneakyThrows
    public static ChangesetInfo2 fromChangeset(FilePath path, HgChangeset cs, boolean withFiles, boolean withPhases) {
        try {
            List parents = new ArrayList();
            NodeId firstParent = toRevision(cs.getFirstParentRevision());
            NodeId secondParent = toRevision(cs.getSecondParentRevision());

            if (firstParent != null) {
                parents.add(firstParent);
            }

            if (secondParent != null) {
                parents.add(secondParent);
            }

            return create(path, cs, withFiles, withPhases, parents, NodeIdConverter.toRevisionId(cs.getNodeid()));
        } catch (HgRuntimeException ex) {
            throw ExceptionWrapper.wrap(ex);
        }
    }

    @SneakyThrows
    public static ChangesetInfo2 create(FilePath path, HgChangeset cs, boolean withFiles, boolean withPhases, List parents, NodeId origin) {
        try {
            NodeId firstParent = toRevision(cs.getFirstParentRevision());
            NodeId secondParent = toRevision(cs.getSecondParentRevision());
            String branch = cs.getBranch();
            String user = cs.getUser();
            ArrayList affectedFiles;
            Iterator fileIterator;
            if (withFiles) {
                affectedFiles = new ArrayList();
                fileIterator = cs.getAffectedFiles().iterator();

                while (fileIterator.hasNext()) {
                    Path p = (Path) fileIterator.next();
                    affectedFiles.add(FilePath.of(p.toString()));
                }
            } else {
                affectedFiles = null;
            }

            ChangesetPhase phase;
            if (withPhases) {
                phase = ChangesetPhase.fromHgPhase(cs.getPhase());
            } else {
                phase = ChangesetPhase.PUBLIC;
            }

            return new ChangesetInfo2(path, NodeIdConverter.toRevisionId(cs.getNodeid()), cs.getRevisionIndex(), branch, new Date(cs.getDate().getRawTime()), firstParent, secondParent, parents, cs.getComment(), user, affectedFiles, origin, phase);
        } catch (HgRuntimeException ex) {
            throw ExceptionWrapper.wrap(ex);
        }
    }

    ChangesetInfo2(@NotNull FilePath path, @NotNull NodeId revision, int revisionIndex, String branch, Date date, NodeId firstParent, NodeId secondParent, @NotNull List parents, String comment, String user, List affectedFiles, @NotNull NodeId origin, @NotNull ChangesetPhase phase) {
        this.path = path;
        this.revision = revision;
        this.revisionIndex = revisionIndex;
        this.branch = branch;
        this.date = date;
        this.firstParent = firstParent;
        this.secondParent = secondParent;
        this.comment = comment;
        this.user = user;
        this.affectedFiles = affectedFiles;
        this.parents = parents;
        this.origin = origin;
        this.phase = phase;
    }

    @Override
    @NotNull
    public NodeId getRevision() {
        return this.revision;
    }

    @NotNull
    public Date getDate() {
        return this.date;
    }

    @Override
    @NotNull
    public String getSummary() {
        return TextUtils.firstLine(this.comment);
    }

    @Override
    public String toString() {
        return this.revisionIndex + " " + this.comment;
    }

    public FilePath getPath() {
        return this.path;
    }

    public List getParents() {
        return Collections.unmodifiableList(this.parents);
    }

    public int getRevisionIndex() {
        return this.revisionIndex;
    }

    public String getBranch() {
        return this.branch;
    }

    public NodeId getFirstParent() {
        return this.firstParent;
    }

    public NodeId getSecondParent() {
        return this.secondParent;
    }

    public String getUser() {
        return this.user;
    }

    public String getUserName() {
        if (this.user == null) {
            return "";
        } else {
            int emailPos = this.user.lastIndexOf(60);
            return emailPos < 0 ? this.user : this.user.substring(0, emailPos).trim();
        }
    }

    public String getUserEmail() {
        if (this.user == null) {
            return "";
        } else {
            int beforeEmailPos = this.user.lastIndexOf(62);
            if (beforeEmailPos < 0) {
                return "";
            } else {
                int afterEmailPos = this.user.lastIndexOf(60);
                return afterEmailPos >= 0 && afterEmailPos <= beforeEmailPos ? this.user.substring(afterEmailPos + 1, beforeEmailPos) : "";
            }
        }
    }

    public String getComment() {
        return this.comment;
    }

    public List getAffectedFiles() {
        return this.affectedFiles;
    }

    @NotNull
    public NodeId getOrigin() {
        return this.origin;
    }

    public String getKey() {
        return this.comment + '\u0000' + this.revision.getHash() + '\u0000' + this.user;
    }

    @NotNull
    public ChangesetPhase getPhase() {
        return this.phase;
    }

    void addParent(NodeId nodeId) {
        this.parents.add(nodeId);
    }

    private static NodeId toRevision(Nodeid nodeid) {
        return nodeid != null && nodeid != Nodeid.NULL ? NodeIdConverter.toRevisionId(nodeid) : null;
    }
}
