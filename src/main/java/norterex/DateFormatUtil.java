package norterex;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Date formats shared between threads.
 */
public final class DateFormatUtil {
	private DateFormatUtil() {
	}

	/** A format that formats and parses with the given one, one thread at a time. */
	@NotNull
	public static DateFormat synchronizedFormat(@NotNull DateFormat format) {
		return new DateFormat() {
			@Override
			public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
				synchronized (format) {
					return format.format(date, toAppendTo, fieldPosition);
				}
			}

			@Override
			public Date parse(String source, ParsePosition pos) {
				synchronized (format) {
					return format.parse(source, pos);
				}
			}
		};
	}
}
