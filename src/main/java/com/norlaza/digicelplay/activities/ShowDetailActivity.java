/*
 * Shows one programme's details from the serialized Programme in the launching intent, and lets
 * the user set or cancel a reminder alarm for it. onCreate fills the views, hiding the episode,
 * season and cast rows when they are empty, and loads the channel logo from the local database.
 * setReminderView then probes for a pending NotifyReceiver broadcast keyed by the programme id to
 * choose the button label. setCancelReminder toggles that alarm, timed by getCalendar. The
 * setReminder field carries the button's state between these calls.
 */
package com.norlaza.digicelplay.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.receivers.NotifyReceiver;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;
import com.norlaza.digicelplay.utils.TextViewCustom;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowDetailActivity extends Activity
{
 Tracker tracker;
 Programme myProgramme;
 /**
  * True when the next button press schedules the alarm, false when it cancels one; setReminderView
  * sets it first, and setCancelReminder flips it on each press.
  */
 boolean setReminder;
 Context mContext;
 boolean fromNotification = false;

 @Override
 public void onBackPressed()
 {
  super.onBackPressed();
 }

 @Override
 protected void onNewIntent(Intent newIntent)
 {
  super.onNewIntent(newIntent);
  // Replaces the stored intent so that a later getIntent returns this one and not the original
  // launch intent.
  setIntent(newIntent);
  Bundle bundle = newIntent.getExtras();
  // For the programme already shown only the programme field and the dialog are updated here;
  // another programme gets a new instance, whose onCreate fills in the views from this intent.
  fromNotification = bundle.getBoolean(Confi.fromNotification);
  Programme shown = myProgramme;
  myProgramme = (Programme) bundle.getSerializable(Confi.programmeKey);
  // A different programme id means the views show the wrong programme, so this instance ends and
  // the same intent starts a fresh one.
  if (myProgramme.getProgramme_id() != shown.getProgramme_id())
  {
   finish();
   startActivity(newIntent);
   return;
  }
  if (fromNotification)
  {
   String title = "Programme Reminder";
   String msg = myProgramme.getProgram_name() + " starts at " + myProgramme.getStart_time() + ".";
   Confi.show_Dialog(this, title, msg, false);
  }
 }

 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  tracker = Confi.tracker;
  tracker.setScreenName("Programme Selected -Epg Android");
  tracker.send(new HitBuilders.ScreenViewBuilder().build());
  mContext = this;
  setContentView(R.layout.final_detail);
  Intent intent = getIntent();
  Bundle bundle = intent.getExtras();
  myProgramme = (Programme) bundle.getSerializable(Confi.programmeKey);
  Log.d(Confi.logCat, "get boolean on create " + bundle.getBoolean(Confi.fromNotification, false));
  // The reminder dialog appears only when the launching intent marks it as coming from a
  // notification; the default false covers ordinary launches.
  if (bundle.getBoolean(Confi.fromNotification, false))
  {
   String title = "Programme Reminder";
   String msg = myProgramme.getProgram_name() + " starts at " + myProgramme.getStart_time() + ".";
   Confi.show_Dialog(this, title, msg, false);
  }
  String pname = myProgramme.getProgram_name();

  // Turns the stored date from the yyyy-MM-dd pattern into weekday, day and full month name for
  // the date line.
  String date = reformatDate(myProgramme.getDate(), yyyy_MM_dd, EEEE_dd_MMMM);
  int episode = myProgramme.getEpisode_num();
  int season = myProgramme.getSeries_num();
  String cast = myProgramme.getCast();
  String detail = myProgramme.getSynopsis();

  ImageView IvList = (ImageView) findViewById(R.id.iv_final_listimg);
  ((TextViewCustom) findViewById(R.id.tv_final_programName)).setText(pname);
  ((TextViewCustom) findViewById(R.id.tv_final_time)).setText(myProgramme.getTiming());
  TextViewCustom Tvepisode = (TextViewCustom) findViewById(R.id.tv_final_episode);
  TextViewCustom TvSeason = (TextViewCustom) findViewById(R.id.tv_final_season);
  TextViewCustom TvCast = (TextViewCustom) findViewById(R.id.tv_final_cast);

  if (episode < 1)
   Tvepisode.setVisibility(View.GONE);
  else
  {
   // The value is appended to the text the row already holds, so the row's label stays in front of
   // the number.
   Tvepisode.append(episode + "");
   String title = myProgramme.getEpisode_title();
   // The episode title is added only when it has at least three characters and does not contain
   // "Episode". A title such as "Ep" or "Episode 4" is left out.
   if (title.length() >= 3 && !title.contains("Episode")) Tvepisode.append(" " + myProgramme.getEpisode_title());
  }
  if (season < 1)
   TvSeason.setVisibility(View.GONE);
  else
   TvSeason.append(season + "");
  if (cast.length() < 1)
   TvCast.setVisibility(View.GONE);
  else
   TvCast.append(cast);
  // The list image is hidden only when all three rows are gone and the synopsis is empty too.
  if (TvCast.getVisibility() == View.GONE && Tvepisode.getVisibility() == View.GONE && TvSeason.getVisibility() == View.GONE && detail.equals("")) IvList.setVisibility(View.GONE);

  ((TextViewCustom) findViewById(R.id.tv_final_date)).setText(date);
  ((TextViewCustom) findViewById(R.id.tv_final_detail)).setText(detail);

  MyDataSource dataSource = MyDataSource.getInstance(getApplicationContext());
  dataSource.open();
  ImageView view = (ImageView) findViewById(R.id.iv_final_logo);
  // The logo is decoded from a file path that the data source stores for this channel id;
  // BitmapFactory gives null when the file cannot be decoded, which leaves the view without an
  // image.
  view.setImageBitmap(BitmapFactory.decodeFile(dataSource.getChannelLogoPathById(myProgramme.getChannel_id())));
  setReminderView();
 }


 private void setReminderView()
 {
  TextView btnReminder = (TextView) findViewById(R.id.btnReminder);

  // Start date and time are joined with ":" into the same shape that getCalendar parses. A
  // programme that has already started gets no reminder button.
  long programmeStartTimeMilliSec = Confi.getTimeInMilliSec(myProgramme.getStart_date() + ":" + myProgramme.getStart_time());
  long currentTimeMilliSec = System.currentTimeMillis();
  if (programmeStartTimeMilliSec < currentTimeMilliSec)
  {
   btnReminder.setVisibility(View.INVISIBLE);
  } else
  {
   Intent myIntent = new Intent(ShowDetailActivity.this, NotifyReceiver.class);
   myIntent.putExtra(Confi.programmeKey, myProgramme);
   // FLAG_NO_CREATE returns null when no reminder alarm is pending for this programme
   PendingIntent pendingIntent =
           PendingIntent.getBroadcast(ShowDetailActivity.this, (int) myProgramme.getProgramme_id(), myIntent, PendingIntent.FLAG_NO_CREATE);
   if (pendingIntent == null)
   {
    setReminder = true;
    btnReminder.setText(getString(R.string.setRemider));
   } else
   {
    setReminder = false;
    btnReminder.setText(getString(R.string.cancelRemider));
   }
  }
 }

 /**
  * Takes a View so it can serve as a click handler that closes the screen.
  */
 public void finish(View v)
 {
  finish();
 }

 public String formatDate(String date)
 {
  return "";
 }

 String yyyy_MM_dd = "yyyy-MM-dd";
 String EEEE_dd_MMMM = "EEEE dd MMMM";

 /**
  * Parses time with inputPattern and prints it with outputPattern. A parse failure is only logged,
  * and the date is still null when it reaches format.
  */
 public String reformatDate(String time, String inputPattern, String outputPattern)
 {

  SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
  Date date = null;

  try
  {
   date = inputFormat.parse(time);
  }
  catch (ParseException e)
  {
   e.printStackTrace();
  }

  return outputFormat.format(date);
 }

 /**
  * Click handler that sets or cancels the reminder. It builds the same intent and request code as
  * setReminderView, so the two agree on which alarm belongs to this programme.
  */
 public void setCancelReminder(View v)
 {
  Calendar cal = getCalendar();
  Intent myIntent = new Intent(ShowDetailActivity.this, NotifyReceiver.class);
  myIntent.putExtra(Confi.programmeKey, myProgramme);

  AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
  if (setReminder)
  {

   PendingIntent pendingIntent = PendingIntent.getBroadcast(ShowDetailActivity.this, (int) myProgramme.getProgramme_id(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
   // RTC_WAKEUP fires at a wall-clock time and wakes the device. The time comes from getCalendar,
   // ten minutes before the start.
   alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
   Log.d(Confi.logCat, "set done ");
   Toast.makeText(this, "Reminder has been set.", Toast.LENGTH_SHORT).show();
   setReminder = false;
  } else
  {
   PendingIntent pendingIntent = PendingIntent.getBroadcast(ShowDetailActivity.this, (int) myProgramme.getProgramme_id(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
   alarmManager.cancel(pendingIntent);
   // Cancelling the PendingIntent itself, and not only the alarm, makes the FLAG_NO_CREATE probe
   // in setReminderView return null afterwards, so a reopened screen offers "set" again.
   pendingIntent.cancel();
   Toast.makeText(this, "Reminder has been cancelled.", Toast.LENGTH_SHORT).show();
   Log.d(Confi.logCat, "cancelled");
   setReminder = true;
  }

  // Keeps the label in step with the flipped flag, so the next press does the opposite action.
  TextView btnReminder = (TextView) findViewById(R.id.btnReminder);
  if (setReminder)
   btnReminder.setText(getString(R.string.setRemider));
  else
   btnReminder.setText(getString(R.string.cancelRemider));

 }

 /**
  * Returns the reminder time, or null when the start date and time cannot be parsed. For a start
  * time of 20:30, the calendar is set to 20:20.
  */
 public Calendar getCalendar()
 {
  Calendar cal = null;
  try
  {
   cal = Calendar.getInstance();
   String dateString = myProgramme.getStart_date() + ":" + myProgramme.getStart_time();
   Log.d(Confi.logCat, dateString);
   // The pattern matches the date and time joined by ":" on the line above.
   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm");
   Date date = sdf.parse(dateString);
   long timeMilliSec = date.getTime();
   // remind ten minutes before the programme starts
   timeMilliSec -= (10 * 60 * 1000);
   cal.setTimeInMillis(timeMilliSec);
  } catch (Exception e)
  {
   e.printStackTrace();
   Log.d(Confi.logCat, "error in getCalender" + e.toString());
   cal = null;
  }
  return cal;
 }


}
