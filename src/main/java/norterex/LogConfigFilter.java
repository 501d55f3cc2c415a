/*
 * Line filter applied while copying the log configuration. In debug mode it replaces the root
 * logger line so INFO output goes to console and file; other lines pass through unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class LogConfigFilter implements ConfigFilter {

	public String filterLogConfig(@NotNull String line) {
		if (DebugFlags.debug &&
				line.startsWith("log4j.rootLogger=")) {
			line = "log4j.rootLogger=INFO, console, file";
		}

		return line;
	}

	@Override
	public Object apply(Object line) {
		// Input must be a String; anything else throws ClassCastException.
		return filterLogConfig((String)line);
	}

}
