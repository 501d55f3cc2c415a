package norterex;

import java.util.List;

/**
 * Hands the answer of the update server to the listener of the {@link UpdateCheckTask} (runs on the GUI thread).
 */
final class UpdateResult implements Runnable {
	private final UpdateCheckTask owner;
	private final VersionInfo version;
	private final MajorVersion major;
	private final List<ProductInfo> infos;
	private final Survey survey;
	private final String productId;

	UpdateResult(UpdateCheckTask owner, VersionInfo version, MajorVersion major, List<ProductInfo> infos, Survey survey, String productId) {
		this.owner = owner;
		this.version = version;
		this.major = major;
		this.infos = infos;
		this.survey = survey;
		this.productId = productId;
	}

	@Override
	public void run() {
		UpdateCheckTask.LOG.info("Update information for '" + productId + "': version " + (version != null ? version.getBuild() : "-")
				+ ", major " + (major != null ? major.getVersion() : "-") + ", " + infos.size() + " info(s)" + (survey != null ? ", survey " + survey.getId() : ""));
		owner.listener.onCheckFinished(version, major, infos, survey);
	}
}
