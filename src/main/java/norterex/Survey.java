package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * A survey the update server offers: {@code <survey><id/><title/><text/><vote-label/><location/></survey>}.
 */
public final class Survey {
	private final String id;
	private final String title;
	private final String text;
	private final String voteLabel;
	private final String location;

	private Survey(String id, String title, String text, String voteLabel, String location) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.voteLabel = voteLabel;
		this.location = location;
	}

	@NotNull
	public static Survey read(@NotNull InputStream in) throws IOException {
		try {
			XmlElement root = new XmlReader(in).read().getRootElement();
			return new Survey(XmlUtil.getChild(root, "id", true).getText(), XmlUtil.getChild(root, "title", true).getText(),
					XmlUtil.getChild(root, "text", true).getText(), XmlUtil.getChild(root, "vote-label", true).getText(),
					XmlUtil.getChild(root, "location", true).getText());
		} catch (XmlException e) {
			throw new IOException("Invalid survey: " + e.getMessage(), e);
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getVoteLabel() {
		return voteLabel;
	}

	/** The web page to vote at. */
	public String getLocation() {
		return location;
	}
}
