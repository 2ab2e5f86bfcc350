/*
 * Static date helpers built around a shared current date that addDay moves and getDate reads.
 * getDate splits that date into fields in the Umm al-Qura or Gregorian calendar. The class also
 * gives day and month names in Turkish or Arabic, formats and parses dates by pattern, and builds
 * a countdown text. Formatting and parsing both use the device's default time zone, so text
 * formatted and parsed back with the same pattern gives the same instant to the pattern's
 * precision.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.zenderix.mevlanatakviminamazvakti.types.CalendarItems;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

	/**
	 * İslami Takvimde ay isimleri.
	 */
	public static String[] islamiAylar = { "Muharrem", "Safer",
			"Rebiülevvel", "Rebiülahir", "Cemaziyelevvel",
			"Cemaziyelahir", "Recep", "Şaban", "Ramazan", "Şevval",
			"Zilkade", "Zilhicce" };

	/**
	 * Mutable and shared by all callers; getDate reads it and addDay replaces it.
	 */
	public static Date currentDate = new Date();

	/**
	 * Net number of days currentDate has been moved away from today by addDay.
	 */
	public static int dayCount = 0;

	/**
	 * MONTH is zero-based as Calendar.MONTH returns it, and HOUR is the 12-hour field, ranging
	 * from 0 to 11.
	 */
	public static CalendarItems getDate(boolean digerTakvim) {

		CalendarItems calendarItems = null;

		if (digerTakvim) {

			final UmmalquraCalendar calendar = new UmmalquraCalendar();
			calendar.setTime(DateHelper.currentDate);

			calendarItems = new CalendarItems();
			calendarItems.YEAR = calendar.get(Calendar.YEAR);
			calendarItems.MONTH = (calendar.get(Calendar.MONTH));
			calendarItems.DAY = calendar.get(Calendar.DAY_OF_MONTH);
			calendarItems.HOUR = calendar.get(Calendar.HOUR);
			calendarItems.MINUTE = calendar.get(Calendar.MINUTE);
			calendarItems.SECOND = calendar.get(Calendar.SECOND);
		} else {

			final GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(DateHelper.currentDate);

			calendarItems = new CalendarItems();
			calendarItems.YEAR = calendar.get(Calendar.YEAR);
			calendarItems.MONTH = (calendar.get(Calendar.MONTH));
			calendarItems.DAY = calendar.get(Calendar.DAY_OF_MONTH);
			calendarItems.HOUR = calendar.get(Calendar.HOUR);
			calendarItems.MINUTE = calendar.get(Calendar.MINUTE);
			calendarItems.SECOND = calendar.get(Calendar.SECOND);
		}
		return calendarItems;
	}

	/**
	 * After addDay(1) and then addDay(-1), dayCount is back to 0, so currentDate is reset to the
	 * present instant instead of the shifted one. Adding to DAY_OF_MONTH rolls over into the next
	 * or previous months.
	 */
	public static void addDay(int day) {
		DateHelper.dayCount += day;

		Date date = DateHelper.currentDate;
		final Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, day);
		date = c.getTime();

		DateHelper.currentDate = date;
		if (DateHelper.dayCount == 0)
			DateHelper.currentDate = new Date();
	}

	public static String getDayName(int calendarType, Date date) {

		SimpleDateFormat simpleDateformat;
		// Any value other than 0 gives Arabic names.
		if (calendarType == 0)
			/* 0: milli Turkiye 1: Arapca */
			simpleDateformat = new SimpleDateFormat("EEEE", new Locale("tr"));
		else
			simpleDateformat = new SimpleDateFormat("EEEE", new Locale("ar"));
		final String dayName = simpleDateformat.format(date);

		return dayName;
	}

	public static String getMounthName(int calendarType, Date date) {

		SimpleDateFormat simpleDateformat;
		if (calendarType == 0)
			/* 0: milli Turkiye 1: Arapca */
			simpleDateformat = new SimpleDateFormat("MMMM", new Locale("tr"));
		else
			simpleDateformat = new SimpleDateFormat("MMMM", new Locale("ar"));
		final String mounthName = simpleDateformat.format(date);

		return mounthName;
	}

	public static String getDateStringFromTemplateUTC(String template, Date date) {
		// The Turkish locale affects only name fields such as month and day names in the pattern.
		final SimpleDateFormat f = new SimpleDateFormat(template,
				new Locale("tr"));
		f.setTimeZone(TimeZone.getDefault());
		return f.format(date);
	}

	public static Date getDateFromTemplateUTC(String template, String date) {
		final SimpleDateFormat f = new SimpleDateFormat(template,
				new Locale("tr"));
		f.setTimeZone(TimeZone.getDefault());
		Date d = null;
		try {
			// On a parse failure the stack trace is printed and null is returned, so callers must
			// handle null.
			d = f.parse(date);
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static String calculateHourMinnuteBetweenDates(Date endDate) {
		final Date startDate = new Date();

		// Time left from now until endDate, in milliseconds; a past endDate makes every part
		// negative.
		final long difference = endDate.getTime() - startDate.getTime();

		// Second
		final long seconds = (difference) / 1000 % 60;

		// Minute
		final long minute = difference / (60 * 1000) % 60;

		// Hour
		final long hour = difference / (60 * 60 * 1000) % 24;

		return add0ToInt(hour) + ":" + add0ToInt(minute) + ":"
				+ add0ToInt(seconds);
	}

	public static String add0ToInt(long i) {
		// Pads to at least two digits, so 5 gives "05"; 123 keeps all three digits.
		return String.format("%02d", i);
	}

}
