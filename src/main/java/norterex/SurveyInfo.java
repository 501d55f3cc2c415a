package norterex;

/**
 * The update check's {@code <survey>} record: the id of a survey and where its content is read from.
 */
public final class SurveyInfo {
	private final String id;
	private final String location;

	public SurveyInfo(String id, String location) {
		this.id = id;
		this.location = location;
	}

	public String getId() {
		return id;
	}

	public String getLocation() {
		return location;
	}
}
