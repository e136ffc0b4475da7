/*
 * Defines the table and column names for channels and programmes and the SQL that creates both
 * tables. SQLiteOpenHelper calls onCreate the first time the database file is opened. When the
 * stored schema version is below DATABASE_VERSION, it calls onUpgrade, which drops both tables and
 * creates them again empty.
 */
package com.norlaza.digicelplay.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {
	public static final String TABLE_channels = "channel";
	public static final String TABLE_PROGRAMME = "programme";
	private static final String DATABASE_NAME = "digicel.db";
	/**
	 * Raising this makes existing installs run onUpgrade on their next open and lose every stored
	 * row.
	 */
	private static final int DATABASE_VERSION = 2;
	public static final String CH_COL_ID = "channel_id";
	public static final String CH_COL_WEB_ID = "channel_web_id";
	public static final String CH_COL_NAME = "name";
	public static final String CH_COL_LOGO_URL = "logo_url";
	public static final String CH_COL_LOGO_PATH = "logo_path";
	public static final String CH_COL_time_zones = "time_zones";

	public static final String PR_COL_ID = "programme_id";
	public static final String PR_COL_WEB_ID = "programme_web_id";
	/**
	 * Same column name as CH_COL_ID, but in the programme table MyDataSource fills and matches it
	 * with the channel's web id.
	 */
	public static final String PR_COL_CHANNEL_ID = "channel_id";
	public static final String PR_COL_NAME = "program_name";
	public static final String PR_COL_SERIES_NO = "series_num";
	public static final String PR_COL_EPISODE_NO = "episode_num";
	public static final String PR_COL_EPISODE_TITLE = "episode_title";
	public static final String PR_COL_SLOT_DURATION = "slot_duration";
	public static final String PR_COL_START_TIME = "start_time";
	public static final String PR_COL_END_TIME = "end_time";
	public static final String PR_COL_START_DATE = "start_date";
	public static final String PR_COL_END_DATE = "end_date";
	public static final String PR_COL_GENRE = "genre";
	public static final String PR_COL_LANG = "language";
	public static final String PR_COL_CAST = "cast";
	public static final String PR_COL_DATE = "date";
	public static final String PR_COL_SYNOPSIS = "synopsis";

	/**
	 * channel_web_id is not null but not unique; ProcessChannel's lookup before insert is what
	 * keeps one row per web id.
	 */
	private static final String CREATE_T_CHANNEL = "create table " + TABLE_channels + "(" + CH_COL_ID
			+ " integer primary key autoincrement, " + CH_COL_WEB_ID + " integer not null, "
			+ CH_COL_NAME + " text not null, " + CH_COL_LOGO_URL +" text , "+ CH_COL_LOGO_PATH + " text , " + CH_COL_time_zones + " text "
					+ ");";

	/**
	 * program_name is not null, so SQLiteDatabase.insert rejects a programme without a name and
	 * returns -1 instead of throwing.
	 */
	private static final String CREATE_T_PROGRAMME = "create table " + TABLE_PROGRAMME + "(" + PR_COL_ID
			+ " integer primary key autoincrement, " + PR_COL_WEB_ID + " integer , " + PR_COL_CHANNEL_ID + " integer not null, "
			+ PR_COL_NAME + " text not null, " + PR_COL_SERIES_NO + " integer , " + PR_COL_EPISODE_NO  + " integer, "
			+ PR_COL_EPISODE_TITLE  + " text, " + PR_COL_SLOT_DURATION  + " text , " + PR_COL_START_TIME + " text , "
			+ PR_COL_END_TIME + " text , " + PR_COL_START_DATE +" text " + " null, " + PR_COL_END_DATE +" text  null, "
			+ PR_COL_GENRE +" text " + " null, " + PR_COL_LANG +" text " + " null, " + PR_COL_CAST +" text " + " null, "
			+ PR_COL_DATE +" text " + " null, " + PR_COL_SYNOPSIS + " text null" +");";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_T_CHANNEL);
		database.execSQL(CREATE_T_PROGRAMME);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_channels);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROGRAMME);
		onCreate(db);
	}

}
