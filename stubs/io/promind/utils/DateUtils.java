package io.promind.utils;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/** Stand-in for the platform's type of this name: date helpers. */
public class DateUtils {

	/** Reads an ISO date, e.g. "2027-01-31". */
	public static Date getDateFromString(String date) {
		return Date.from(LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static String getDateFormattedISO(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
