/*
 * Keeps a local SQLite copy of channels and programme listings and reads it back for display,
 * using one instance per process that getInstance hands out. ProcessChannelList and
 * ProcessProgrammeList insert or update rows matched by their web ids. A new or changed channel
 * logo is downloaded and saved as a PNG in a private app directory. getProgrammes filters by the
 * shared fields TheDate and TheChannelWebId, and getProgrammesSearch by TheDate; set these with
 * their setters before querying. Most methods go through checkDb, which opens the database on
 * first use, and that first open in the process deletes programmes dated before TheDate.
 */
package com.norlaza.digicelplay.sql;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.norlaza.digicelplay.utils.Confi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyDataSource {
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static MyDataSource dataSource;
	SQLiteDatabase readableDatabase;
	public SQLiteDatabase writableDatabase;
	private static String ChannelLogoDir = "ChannelLogos";
	private static String imageFormat = ".png";
	/**
	 * Context from the construction call; used to open helpers and to locate the logo directory.
	 */
	private static Context applicationContext ;
	/**
	 * getProgrammes compares the programme table's channel_id column with this value; it starts at
	 * 1 until setTheChannelWebId is called.
	 */
	private long TheChannelWebId = 1;
	private String TheTime;
	/**
	 * Zero-padded year-month-day text, so comparing it as a string against the date column follows
	 * calendar order.
	 */
	private String TheDate;
	/**
	 * Date at construction; when TheDate still equals it, queries also drop programmes whose end
	 * time has passed today.
	 */
	private String TodayDate;
	private String[] Channel_allColumns = {
			MySQLiteHelper.CH_COL_ID,
			MySQLiteHelper.CH_COL_WEB_ID,
			MySQLiteHelper.CH_COL_NAME,
			MySQLiteHelper.CH_COL_LOGO_URL,
			MySQLiteHelper.CH_COL_LOGO_PATH };
	private String TvVan = "TVWAN";
	private String[] programme_allColumns = {
			MySQLiteHelper.PR_COL_ID,
			MySQLiteHelper.PR_COL_WEB_ID,
			MySQLiteHelper.PR_COL_CHANNEL_ID,
			MySQLiteHelper.PR_COL_NAME,
			MySQLiteHelper.PR_COL_SERIES_NO,
			MySQLiteHelper.PR_COL_EPISODE_NO,
			MySQLiteHelper.PR_COL_EPISODE_TITLE,
			MySQLiteHelper.PR_COL_SLOT_DURATION,
			MySQLiteHelper.PR_COL_START_TIME,
			MySQLiteHelper.PR_COL_END_TIME,
			MySQLiteHelper.PR_COL_START_DATE,
			MySQLiteHelper.PR_COL_END_DATE,
			MySQLiteHelper.PR_COL_GENRE,
			MySQLiteHelper.PR_COL_LANG,
			MySQLiteHelper.PR_COL_CAST,
			MySQLiteHelper.PR_COL_DATE,
			MySQLiteHelper.PR_COL_SYNOPSIS
	};
	private String time_zone = "PGT";
	private static String pathResultTask;
	/**
	 * Main handle, null until open runs; checkDb opens it on demand.
	 */
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	/**
	 * Static, so past programmes are purged only on the first open in this process.
	 * deleteAllPastProgrammes sets it to 2.
	 */
	private static int deleteOld = 1;

	private MyDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
		applicationContext = context;
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR) ;
		int m = c.get(Calendar.MONTH);
		int dOm = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, so one is added to get the calendar month.
		m = m+1;
		// Month and day below 10 get a leading zero, e.g. month 3 and day 7 give "-03-07", so the
		// text matches the yyyy-MM-dd layout stored in programme rows.
		TheDate =  y +"-" +((m < 10)?("0"+m):m)+ "-" +  ((dOm < 10)?("0"+dOm):dOm);
		TodayDate = TheDate;
	}
	/**
	 * The context matters only on the first call; later calls return the same instance and ignore
	 * their argument.
	 */
	public static MyDataSource getInstance(Context context) {
		if (dataSource == null) {
			dataSource = new MyDataSource(context);
		}
		return dataSource;

	}

	/**
	 * getWritableDatabase creates or upgrades the schema through MySQLiteHelper when needed; the
	 * purge then runs only while deleteOld is still 1.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		if(deleteOld == 1)
		deleteAllPastProgrammes();
	}


	/**
	 * Removes programme rows whose date text sorts before TheDate; k is the number of rows
	 * removed.
	 */
	public void deleteAllPastProgrammes() {
		checkDb();
		int k= 	database.delete(MySQLiteHelper.TABLE_PROGRAMME,  "date < '"+TheDate+"'", null);

		Log.d("12345","  < '"+TheDate+"row deleted ='"+k);
		deleteOld = 2 ;
	}

	/**
	 * Does not call checkDb, so the database must already have been opened by open or by another
	 * method.
	 */
	public void deleteAllProgrammes() {
		database.delete(MySQLiteHelper.TABLE_PROGRAMME , null, null);

	}
	public void close() {
		dbHelper.close();
	}

	private void openDatabase(){
		readableDatabase = new MySQLiteHelper(applicationContext).getReadableDatabase();
		writableDatabase = new MySQLiteHelper(applicationContext).getWritableDatabase();
	}

	private void closeDatabase(){
		readableDatabase.close();
		writableDatabase.close();
	}

	/**
	 * Channels are processed one by one in list order; each may block on a logo download.
	 */
	public void ProcessChannelList(List<Channel> channels ){

		for (int i = 0; i< channels.size();i++)
		{

			ProcessChannel(channels.get(i));

		}

	}

	/**
	 * Upserts one channel by its web id and makes sure the channel object carries a logo path: a
	 * new row always triggers a download, while an existing row reuses its stored path only when
	 * the logo URL is unchanged.
	 */
	public void ProcessChannel(Channel channel) {

		checkDb();
		ContentValues  values = new ContentValues();

		values.put(MySQLiteHelper.CH_COL_WEB_ID, channel.getChannel_web_id());
		values.put(MySQLiteHelper.CH_COL_LOGO_URL, channel.getLogo_url());
		values.put(MySQLiteHelper.CH_COL_NAME, channel.getName());
		values.put(MySQLiteHelper.CH_COL_time_zones, channel.getTime_zones());



			// Looks up any existing row for this web id, fetching the stored URL and path for the
			// reuse check below.
			long WebId = channel.getChannel_web_id();
			Cursor mCursor = database.query(MySQLiteHelper.TABLE_channels,
					new String[]{MySQLiteHelper.CH_COL_ID, MySQLiteHelper.CH_COL_LOGO_URL, MySQLiteHelper.CH_COL_LOGO_PATH}
					, MySQLiteHelper.CH_COL_WEB_ID+" = " +WebId,null,null,null,null);
			int size = mCursor.getCount();
			 // The file name comes from the channel name, so channels with the same name write to
			 // the same file.
			 String imageName =channel.getName()+imageFormat;
		if(size ==  0 )
		{



				// Blocks on the network download. A failed download leaves no path, so the next
				// update fetches the logo again.
				channel.setLogo_path(saveToInternalStorage(getBitmapFromURL(channel.getLogo_url()), imageName));
				values.put(MySQLiteHelper.CH_COL_LOGO_PATH, channel.getLogo_path());

			database.insert(MySQLiteHelper.TABLE_channels, null,values);

		}else{
			mCursor.moveToFirst();
			int indexOfUrl = mCursor.getColumnIndex(MySQLiteHelper.CH_COL_LOGO_URL);
			int indexOfPath = mCursor.getColumnIndex(MySQLiteHelper.CH_COL_LOGO_PATH);
            // The stored path is reused only if both columns exist, the stored URL equals the new
            // one (TextUtils.equals treats two nulls as equal) and a path was saved; e.g. a
            // changed URL forces a new download.
            if(indexOfUrl > -1 && indexOfPath > -1 && TextUtils.equals(mCursor.getString(indexOfUrl), channel.getLogo_url()) && mCursor.getString(indexOfPath) != null){
                channel.setLogo_path(mCursor.getString(indexOfPath));
            }else {

				channel.setLogo_path(saveToInternalStorage(getBitmapFromURL(channel.getLogo_url()), imageName));
            }
			// A failed download gives a null path here, so the next update tries the download
			// again.
			values.put(MySQLiteHelper.CH_COL_LOGO_PATH, channel.getLogo_path());

			// Updates every row with this web id and rewrites name, URL, zones and path.
			database.update(MySQLiteHelper.TABLE_channels,values,
					MySQLiteHelper.CH_COL_WEB_ID + " = " + channel.getChannel_web_id(),null);
		}
		mCursor.close();
		}



	public void ProcessProgrammeList(List<Programme> programmes ){
checkDb();
		for (int i = 0; i< programmes.size();i++)
		{

			ProcessProgramme(programmes.get(i));

		}

	}

	/**
	 * Upserts one programme keyed by its web id: an existing row is overwritten with all fields,
	 * otherwise a new row is inserted.
	 */
	private void ProcessProgramme(Programme programme) {
		checkDb();
		ContentValues  values = new ContentValues();
		values.put(MySQLiteHelper.PR_COL_WEB_ID, programme.getProgramme_web_id());

		// getProgrammes matches this column against TheChannelWebId, so it has to carry the
		// channel's web id, not the local channel_id.
		values.put(MySQLiteHelper.PR_COL_CHANNEL_ID, programme.getChannel_id());
		values.put(MySQLiteHelper.PR_COL_NAME, programme.getProgram_name());
		values.put(MySQLiteHelper.PR_COL_SERIES_NO, programme.getSeries_num());
		values.put(MySQLiteHelper.PR_COL_EPISODE_NO, programme.getEpisode_num());
		values.put(MySQLiteHelper.PR_COL_EPISODE_TITLE, programme.getEpisode_title());
		values.put(MySQLiteHelper.PR_COL_SLOT_DURATION, programme.getSlot_duration());
		values.put(MySQLiteHelper.PR_COL_START_TIME, programme.getStart_time());
		values.put(MySQLiteHelper.PR_COL_END_TIME, programme.getEnd_time());
		values.put(MySQLiteHelper.PR_COL_END_DATE, programme.getEnd_time());
		values.put(MySQLiteHelper.PR_COL_START_DATE, programme.getStart_date());
		values.put(MySQLiteHelper.PR_COL_END_DATE, programme.getEnd_date());
		values.put(MySQLiteHelper.PR_COL_GENRE, programme.getGenre());
		values.put(MySQLiteHelper.PR_COL_LANG, programme.getLanguage());
		values.put(MySQLiteHelper.PR_COL_CAST, programme.getCast());
		// Programme.getDate returns the start date, so the date column, used for the purge and the
		// day filters, holds the start date.
		values.put(MySQLiteHelper.PR_COL_DATE, programme.getDate());
		values.put(MySQLiteHelper.PR_COL_SYNOPSIS, programme.getSynopsis());

		long WebId = programme.getProgramme_web_id();
		Cursor mCursor = database.query(MySQLiteHelper.TABLE_PROGRAMME,
				new String[]{MySQLiteHelper.PR_COL_ID}
				, MySQLiteHelper.PR_COL_WEB_ID+" = " +WebId,null,null,null,null);
		int size = mCursor.getCount();
		if(size ==  0 )
		{
			database.insert(MySQLiteHelper.TABLE_PROGRAMME, null,values);

		}else{
			database.update(MySQLiteHelper.TABLE_PROGRAMME,values,
					MySQLiteHelper.PR_COL_WEB_ID + " = " + programme.getProgramme_web_id(),null);
		}
		mCursor.close();
		}

	/**
	 * Deletes by local row id; programme rows for the channel are left in place.
	 */
	public void deleteChannel(Channel channel) {
		checkDb();
		long id = channel.getChannel_id();
		System.out.println("channel deleted with id: " + id);
		database.delete(MySQLiteHelper.TABLE_channels, MySQLiteHelper.CH_COL_ID
				+ " = " + id, null);
	}

	/**
	 * Deletes by the local row id, not the web id.
	 */
	public void deleteProgramme(Programme programme) {
		checkDb();
		long id = programme.getProgramme_id();
		System.out.println("prorgamme deleted with id: " + id);
		database.delete(MySQLiteHelper.TABLE_PROGRAMME, MySQLiteHelper.PR_COL_ID
				+ " = " + id, null);
	}


	/**
	 * Matches the term anywhere in the name or synopsis. It keeps only programmes that have not
	 * yet ended by TheDate and, while TheDate is today, the current time. A '%' or '_' in the term
	 * acts as a LIKE wildcard.
	 */
	public List<Programme> getProgrammesSearch(String match) {
		checkDb();
		List<Programme> programmes = new ArrayList<Programme>();
		openDatabase();
		// Stored end times are cut to "HH:mm" by Programme.setEnd_time, while this value is
		// "HH:mm:ss"; a programme ending "14:30" sorts below "14:30:00" and is dropped from that
		// second on.
		String timeNow = TheDate.equals(TodayDate) ? getCurrentTime() : "00:00:00";
		// A programme is kept if its date is after TheDate, or its date equals TheDate and its
		// end_time sorts after the current time (on a day other than today, after its start).
		String where = " AND ("+MySQLiteHelper.PR_COL_DATE + " > '"+TheDate+"' OR (" +MySQLiteHelper.PR_COL_DATE + " = '"+TheDate+"' AND "+MySQLiteHelper.PR_COL_END_TIME+ " > '"+ timeNow +"'))";

		// the search term is bound as an argument instead of being placed in the SQL text
		String pattern = "%" + match + "%";
		Cursor cursor = database.query(MySQLiteHelper.TABLE_PROGRAMME,
				null,
				"(" 		+ MySQLiteHelper.PR_COL_NAME + " LIKE ? OR " + MySQLiteHelper.PR_COL_SYNOPSIS + " LIKE ?)" + where
				,new String[]{pattern, pattern} , null, null,null
				);
		// On an empty result the cursor is already after the last row, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Programme programme = cursorToProgramme(cursor);
			programmes.add(programme);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		closeDatabase();
		return programmes;
	}


	public long getTheChannelWebId() {
		return TheChannelWebId;
	}

	/**
	 * Selects the channel that getProgrammes lists.
	 */
	public void setTheChannelWebId(long theChannelWebId) {
		TheChannelWebId = theChannelWebId;
	}

	public String getTheDate() {
		return TheDate;
	}

	/**
	 * Changes the day used by the purge and by both programme queries; a value other than
	 * TodayDate makes them compare against "00:00:00" instead of the current time.
	 */
	public void setTheDate(String theDate) {
		TheDate = theDate;
	}

	public String getTheTime() {
		return TheTime;
	}

	public void setTheTime(String theTime) {
		TheTime = theTime;
	}

	/**
	 * Returns all stored channels, in table order, whose time_zones text contains
	 * Confi.timeZoneThis.
	 */
	public List<Channel> getChannels(String date,String time){
		checkDb();
		List<Channel> channels = new ArrayList<Channel>();
		Cursor cursor = database
				.query(MySQLiteHelper.TABLE_channels, null,
						null, null, null, null, null);

		cursor.moveToFirst();


		while (!cursor.isAfterLast()) {
			Channel channel = cursorToChannel(cursor);
			if(channel.getTime_zones().contains(Confi.timeZoneThis))
			channels.add(channel);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return  channels;
	}

	/**
	 * Reads every channel column by name, so the cursor must come from a query that selects all
	 * columns.
	 */
	private Channel cursorToChannel(Cursor cursor) {
		Channel channel = new Channel();
		channel.setChannel_id(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.CH_COL_ID)));
		channel.setChannel_web_id(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.CH_COL_WEB_ID)));
		channel.setLogo_url(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.CH_COL_LOGO_URL)));

		channel.setTime_zones(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.CH_COL_time_zones)));
		channel.setLogo_path( cursor.getString(cursor.getColumnIndex(MySQLiteHelper.CH_COL_LOGO_PATH)));
		channel.setName(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.CH_COL_NAME)));

		return  channel;
	}

	/**
	 * Maps a missing column index (-1) to 0, so cursor.getLong(checkIndex(-1)) reads the first
	 * column instead of failing.
	 */
	public int checkIndex(int l){
		return (l<0)?0:l;
	}
	/**
	 * Only the id, web id, channel id and name go through checkIndex; the other columns must be
	 * present in the cursor.
	 */
	private Programme cursorToProgramme(Cursor cursor) {
		checkDb();
		Programme programme = new Programme();
		programme.setProgramme_id(cursor.getLong(checkIndex(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_ID))));
		programme.setProgramme_web_id(cursor.getLong(checkIndex(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_WEB_ID))));
		programme.setChannel_id(cursor.getLong(checkIndex(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_CHANNEL_ID))));

		programme.setProgram_name(cursor.getString(checkIndex(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_NAME))));

		programme.setSeries_num(cursor.getInt(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_SERIES_NO)));
		programme.setEpisode_num(cursor.getInt(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_EPISODE_NO)));
		programme.setEpisode_title(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_EPISODE_TITLE)));
		programme.setSlot_duration(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_SLOT_DURATION)));
		programme.setStart_time(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_START_TIME)));
		programme.setEnd_time(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_END_TIME)));

		programme.setStart_date(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_START_DATE)));
		programme.setEnd_date(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_END_DATE)));
		programme.setGenre(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_GENRE)));
		programme.setLanguage(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_LANG)));
		programme.setCast(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_CAST)));
		programme.setDate(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_DATE)));
		programme.setSynopsis(cursor.getString(
				cursor.getColumnIndex(MySQLiteHelper.PR_COL_SYNOPSIS)));

		return  programme;
	}
	/**
	 * Lists the selected channel's remaining programmes from TheDate onward, inserting a header
	 * entry before each run of rows that share a start date.
	 */
	public List<Programme> getProgrammes(){
		checkDb();
		List<Programme> programmes = new ArrayList<Programme>();


		String timeNow = TheDate.equals(TodayDate) ? getCurrentTime() : "00:00:00";
		String where = " AND ("+MySQLiteHelper.PR_COL_DATE + " > '"+TheDate+"' OR (" +MySQLiteHelper.PR_COL_DATE + " = '"+TheDate+"' AND "+MySQLiteHelper.PR_COL_END_TIME+ " > '"+ timeNow +"'))";

		// Combines the channel match with the same date and time condition that
		// getProgrammesSearch uses.
		String where1 = MySQLiteHelper.PR_COL_CHANNEL_ID
				+ " = " + TheChannelWebId + where;
		Cursor cursor = database.query(MySQLiteHelper.TABLE_PROGRAMME,
				null, where1, null, null, null, null);
		// Example: rows with start dates A, A, B give header A, A, A, header B, B, five entries in
		// all; a date that comes back after another date gets a second header.
		if(cursor.getCount() != 0) {
			cursor.moveToFirst();
			// No stored date is expected to equal this text, so the first row starts a group.
			String firstdate = "random";
			while (!cursor.isAfterLast()) {
				String date2 = cursor.getString(
						cursor.getColumnIndex(MySQLiteHelper.PR_COL_START_DATE));
				// a new start date inserts a header entry marked with id -2
				if (!date2.equals(firstdate)) {
					// The header is a full copy of the group's first programme; only its id of -2
					// sets it apart.
					Programme programme = cursorToProgramme(cursor);

					programme.setProgramme_id(-2);
					programmes.add(programme);
					firstdate = date2;
				}
				Programme programme = cursorToProgramme(cursor);
				programmes.add(programme);
				cursor.moveToNext();
			}
		}
		// make sure to close the cursor
		cursor.close();
		return  programmes;
	}

	/**
	 * Writes the bitmap as PNG, where the quality value has no effect. If bitmapImage is null,
	 * nothing is written and null is returned.
	 */
	private String saveToInternalStorage(Bitmap bitmapImage, String filename) {
		if (bitmapImage == null) return null;
		ContextWrapper cw = new ContextWrapper(applicationContext);
		// getDir creates the private directory if it does not exist yet.
		File directory = cw.getDir(ChannelLogoDir, Context.MODE_PRIVATE);
		File mypath = new File(directory, filename);

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(mypath);

			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a write error the exception is only printed and the path is still returned.
		return mypath.getAbsolutePath();
	}
	/**
	 * Returns null on any IOException, including a malformed or null URL;
	 * BitmapFactory.decodeStream also returns null when the data is not an image.
	 */
	public Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			return myBitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Expects a channel with this web id to be stored; with none, moveToFirst finds no row to read
	 * the path from.
	 */
	public String getChannelLogoPathById(long webId ) {
		checkDb();
		String logoPath = null;
		Cursor cursor = database.query(MySQLiteHelper.TABLE_channels,
				new String[]{MySQLiteHelper.CH_COL_LOGO_PATH},MySQLiteHelper.CH_COL_WEB_ID+" = "+webId,null,null,null,null);
		cursor.moveToFirst();
		logoPath = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.CH_COL_LOGO_PATH));
		cursor.close();
		return  logoPath;
	}

	/**
	 * Opens lazily, so the first call on any checked method also triggers the one-time purge.
	 */
	private void checkDb(){
		if(database == null){
			open();
		}
	}
	/**
	 * 24-hour, zero-padded "HH:mm:ss", e.g. 9:05:03 gives "09:05:03", so string comparison follows
	 * time order.
	 */
	public String getCurrentTime(){
		Calendar c = Calendar.getInstance();
		int HoD = c.get(Calendar.HOUR_OF_DAY) ;
		int MoH = c.get(Calendar.MINUTE);
		int SoM= c.get(Calendar.SECOND);

		return ((HoD < 10) ? ("0" + HoD): HoD) +":"+ ((MoH < 10) ? ("0" + MoH): MoH) +":"+ ((SoM < 10) ? ("0" + SoM): SoM);
	}
}
