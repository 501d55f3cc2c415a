/*
 * Warning notice naming the settings files that could not be read. Names are set in bold and
 * joined into a sentence, and the plural wording is chosen from the number of corrupt files.
 */
package norterex;

import com.miratra.q.gui.StyledTextBuilder;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SettingsCorruptNotification extends Notice {

	final Set corruptFiles;
	final List fileNames;
	final AppBootstrap owner;

	SettingsCorruptNotification(AppBootstrap $owner, String id, String category, String summary, Severity severity, NotificationHandle detailsHandle, boolean withClose, Set $corruptFiles, List $fileNames)
	{
		super(id, category, summary, severity, detailsHandle, withClose);
		owner = $owner;
		corruptFiles = $corruptFiles;
		fileNames = $fileNames;
	}

	@Override
	public void fillDetails(@NotNull StyledTextBuilder $cpn) {
		$cpn.appendText("Settings file");
		if (corruptFiles.size() > 1) {
			$cpn.appendText("s");
		}
		$cpn.appendText(" ");
		int size = fileNames.size();
		for (int i = 0; i < size; i++) {
			String name = (String)fileNames.get(i);

			$cpn.setBold(true);
			$cpn.appendText(name);
			$cpn.setBold(false);

			// Puts commas between all but the last two names and " and " before the last. For
			// example, a, b, c gives "a, b and c", while a single name gets no joiner.
			if (i < size - 2) {
				$cpn.appendText(", ");
			} else if (i == size - 2) {
				$cpn.appendText(" and ");
			}
		}
		$cpn.appendText(" could not be read.");
		$cpn.appendLineBreaks(2);

		if (corruptFiles.size() == 1) {
			$cpn.appendText("A backup file was");
		} else {
			$cpn.appendText("Backup files were");
		}
		$cpn.appendText(" created for further investigation.");
	}
}
