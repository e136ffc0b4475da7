/*
 * Serializable value object for one programme row, filled from parsed listings or from a database
 * cursor. Setting the start and end times keeps only their first five characters. setStart_date
 * also works out the weekday of that date. getDate returns the start date, not the value passed to
 * setDate.
 */
package com.norlaza.digicelplay.sql;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Programme  implements Serializable {
	/**
	 * getProgrammes sets programme_id to -2 on header copies that mark the start of a new day.
	 */
	private  long programme_id , programme_web_id ,channel_id;
	private String program_name ;
	private int series_num ,episode_num;
	private String episode_title,slot_duration,start_time,end_time;
	private String start_date,end_date,genre,language,cast,date,synopsis;

	/**
	 * Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday; only setStart_date fills
	 * the start one, while the end one is set only through its setter.
	 */
	private int Start_dayOfWeek;
	private int End_dayOfWeek;

	public int getEnd_dayOfWeek() {
		return End_dayOfWeek;
	}

	public int getStart_dayOfWeek() {
		return Start_dayOfWeek;
	}

	public void setStart_dayOfWeek(int start_dayOfWeek) {
		Start_dayOfWeek = start_dayOfWeek;
	}

	public void setEnd_dayOfWeek(int end_dayOfWeek) {
		End_dayOfWeek = end_dayOfWeek;
	}

	public void setProgramme_id(long programme_id) {
		this.programme_id = programme_id;
	}

	public void setProgramme_web_id(long programme_web_id) {
		this.programme_web_id = programme_web_id;
	}

	public void setChannel_id(long channel_id) {
		this.channel_id = channel_id;
	}

	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}

	public void setSeries_num(int series_num) {
		this.series_num = series_num;
	}

	public void setEpisode_num(int episode_num) {
		this.episode_num = episode_num;
	}

	public void setEpisode_title(String episode_title) {
		this.episode_title = episode_title;
	}

	public void setSlot_duration(String slot_duration) {
		this.slot_duration = slot_duration;
	}

	public void setStart_time(String start_time) {
		// Keeps hours and minutes, e.g. "20:30:00" becomes "20:30"; values of five characters or
		// fewer are kept as given.
		this.start_time =  (start_time.length() > 5)  ? (start_time.substring(0,5)): start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time =  (end_time.length() > 5)  ? (end_time.substring(0,5)): end_time;
	}

	/**
	 * The date is stored before parsing, so it is kept even when parsing fails; the parse only
	 * checks the format, and on a ParseException the weekday keeps its previous value.
	 */
	public void setStart_date(String start_date) {
		this.start_date = start_date;

		final String OLD_FORMAT = "yyyy-MM-dd";

		String dtStart = start_date;

		try {
			SimpleDateFormat format = new SimpleDateFormat(OLD_FORMAT);
			format.parse(dtStart);

			// The fixed substrings assume the zero-padded layout: year at 0 to 4, month at 5 to 7,
			// day at 8 to 10.
			int y = Integer.parseInt( start_date.substring(0,4));
			int M = Integer.parseInt(start_date.substring(5,7));
			int Dm = Integer.parseInt(start_date.substring(8,10));
			// For month text "03", M is 3 and the calendar gets month 2.
			Calendar c = Calendar.getInstance();
			// Calendar months are zero-based
			c.set
					(y,M - 1,Dm);
			setStart_dayOfWeek(c.get(Calendar.DAY_OF_WEEK));


		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	/**
	 * Stored but never returned, since getDate reads the start date.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public long getProgramme_id() {
		return programme_id;
	}

	public long getProgramme_web_id() {
		return programme_web_id;
	}

	public long getChannel_id() {
		return channel_id;
	}

	public String getProgram_name() {
		return program_name;
	}

	public int getSeries_num() {
		return series_num;
	}

	public int getEpisode_num() {
		return episode_num;
	}

	public String getEpisode_title() {
		return episode_title;
	}

	public String getSlot_duration() {
		return slot_duration;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getGenre() {
		return genre;
	}

	public String getLanguage() {
		return language;
	}

	public String getCast() {
		return cast;
	}

	/**
	 * Combines the trimmed times, e.g. "20:30 - 21:00".
	 */
	public String getTiming() {
		return start_time+" - "+end_time;
	}

	/**
	 * MyDataSource writes this into the date column, so that column holds the start date.
	 */
	public String getDate() {
		return getStart_date();
	}

	public String getSynopsis() {
		return synopsis;
	}
}
