/*
 * Startup screen that registers the analytics tracker shared through Confi and makes sure a
 * country is stored in shared preferences, showing a country picker until one is chosen.
 * PrefetchData then fetches in the background the channel list and the first page of programme
 * listings changed since the stored timestamps, and hands them to MyDataSource. When it finishes,
 * it opens MainActivity and starts LoadProgrammePagesService once for each remaining page. The
 * fields pages, InternetErrorInterruption and programUrlBase are written in doInBackground and
 * read in onPostExecute, so the page loop depends on that order.
 */
package com.norlaza.digicelplay.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.services.LoadProgrammePagesService;
import com.norlaza.digicelplay.sql.Channel;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{

 private SharedPreferences mSharedPreferences;
 String newDate;
 GoogleAnalytics analytics;
 Tracker tracker;

 /**
  * Holds a message describing the most recent failure; the parsing and network methods overwrite
  * it.
  */
 private String ExceptionError = "Avaliable!";
 private String andLimit = "&limit=";
 private String andPage = "&page=";
 private String andCountry = "&country=";
 /**
  * Set when the first programme page could not be fetched or parsed; it stops both the page
  * services and the saving of the programme timestamp.
  */
 boolean InternetErrorInterruption = false;
 /**
  * Key that getJsonObject adds to each object it returns, to tell a connection failure apart from
  * real data.
  */
 String IsInternetError = "IsInternetError";
 /**
  * Rows requested per programme page; it also divides the reported total to give the page count.
  */
 private int Limit = 1000;
 private int total = 0;
 /**
  * Stays 1 unless a successful first page reports a total.
  */
 private int pages = 1;
 private String DefaultDate = "";
 /**
  * Holds the channel timestamp read in doInBackground; it is passed to the last page service as
  * "lastdate".
  */
 private String append = DefaultDate;
 private String channelUrlBase = Confi.channelUrlBase;
 private String programUrlBase = Confi.programUrlBase;
 private String country;

 /**
  * Click handler for a country label. After confirmation the label text is stored as the country,
  * with the PNG label replaced by Confi.png, and afterOnCreate runs again, now finds the key and
  * starts the prefetch. Cancel leaves the picker showing.
  */
 public void selectSplashCountry(View v)
 {

  tracker.setScreenName("App Installed -Epg Android");
  tracker.send(new HitBuilders.ScreenViewBuilder().build());
  final TextView textView = (TextView) v;
  final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
  alertDialogBuilder.setTitle("Setting Country").setCancelable(false).setMessage("Do you really want to set country to " + textView.getText() + "?").setPositiveButton("Ok ", new DialogInterface.OnClickListener()
  {
   @Override
   public void onClick(DialogInterface dialog, int id)
   {
    dialog.cancel();
    String country = (String) textView.getText();
    if (country.equals(getResources().getString(R.string.png))) country = Confi.png;
    setCountrySharedPreference(country);
    afterOnCreate();
   }
  }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener()
  {
   @Override
   public void onClick(DialogInterface dialog, int id)
   {
   }
  });

  AlertDialog alertDialog = alertDialogBuilder.create();
  alertDialog.show();
 }


 private void setCountrySharedPreference(CharSequence country)
 {

  // This local variable shadows the field of the same name.
  SharedPreferences mSharedPreferences = getSharedPreferences(Confi.mySharedPreferences, MODE_PRIVATE);
  SharedPreferences.Editor editor = mSharedPreferences.edit();

  // The only caller passes a String, so the cast holds.
  editor.putString(Confi.countryKey, (String) country);
  editor.apply();
 }

 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  analytics = GoogleAnalytics.getInstance(getApplicationContext());
  tracker = analytics.newTracker(Confi.gglAnalyticsId);

  tracker.setAppName("Digicel Epg -Android");
  tracker.setScreenName("App Opened -Epg Android");
  // Stores the tracker in Confi, where ShowDetailActivity reads it, so it must be set before other
  // screens send hits.
  Confi.setTracker(tracker);
  tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
  afterOnCreate();
 }

 private void afterOnCreate()
 {
  setContentView(R.layout.activity_splash);
  mSharedPreferences = getSharedPreferences(Confi.mySharedPreferences, MODE_PRIVATE);

  // Once a country is saved, the prefetch starts at once; otherwise the picker layout replaces the
  // splash.
  if (mSharedPreferences.contains(Confi.countryKey))
  {
   country = mSharedPreferences.getString(Confi.countryKey, Confi.png);
   Confi.setCountryThis(country);
   afterCountry();
  } else
   setContentView(R.layout.select_country_layout);

 }

 private void afterCountry()
 {
  new PrefetchData().execute();
 }

 /**
  * Returns one of three things. If the connection cannot be opened, it returns an object holding
  * only IsInternetError true. If the body parses, it returns that object with the flag set to
  * false. If the body is empty or is not JSON, it returns null.
  */
 public JSONObject getJsonObject(String address) throws JSONException
 {

  JSONObject mJsonObject = null;
  InputStream mReader = null;
  // Spaces are encoded as %20 so the URL stays valid.
  address = address.replace(" ", "%20");
  Log.d("may20", "getJsonObject" + address + "\n");
  try
  {
   URL url = new URL(address);

   HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
   mReader = urlConnection.getInputStream();
  } catch (Exception e)
  {

   ExceptionError = "No internet!unable to get data";
   Log.d("splash ser12345", "error in open connection " + ExceptionError);
   e.printStackTrace();
   mJsonObject = new JSONObject();
   mJsonObject.put(IsInternetError, true);
   return mJsonObject;
  }

  // the delimiter never occurs, so the whole response is read as one token
  Scanner msScanner = new Scanner(mReader).useDelimiter("AaA");

  if (msScanner.hasNext())
  {
   String body = msScanner.next();

   try
   {
    mJsonObject = new JSONObject(body);
    mJsonObject.put(IsInternetError, false);
   } catch (JSONException e)
   {
    ExceptionError = "json exception!";

    e.printStackTrace();
    mJsonObject = null;
   }
  }
  msScanner.close();
  return mJsonObject;

 }

 /**
  * A missing field stops the remaining setters and null is returned, so callers skip the programme.
  */
 public Programme getProgrammeFromJson(JSONObject mJsonObject)
 {

  Programme mProgramme = new Programme();
  try
  {
   mProgramme.setProgramme_web_id(mJsonObject.getLong("id"));
   mProgramme.setChannel_id(mJsonObject.getLong("channel_id"));
   mProgramme.setProgram_name(mJsonObject.getString("program_name"));
   mProgramme.setEpisode_title(mJsonObject.getString("episode_title"));
   mProgramme.setSlot_duration(mJsonObject.getString("slot_duration"));
   mProgramme.setStart_date(mJsonObject.getString("start_date"));
   mProgramme.setEnd_date(mJsonObject.getString("end_date"));
   mProgramme.setStart_time(mJsonObject.getString("start_time"));
   mProgramme.setEnd_time(mJsonObject.getString("end_time"));
   mProgramme.setGenre(mJsonObject.getString("genre"));
   mProgramme.setLanguage(mJsonObject.getString("language"));
   mProgramme.setCast(mJsonObject.getString("cast"));
   mProgramme.setSynopsis(mJsonObject.getString("synopsis"));
   mProgramme.setEpisode_num(mJsonObject.getInt("episode_num"));
   mProgramme.setSeries_num(mJsonObject.getInt("series_num"));
   mProgramme.setEnd_time(mJsonObject.getString("end_time"));
   mProgramme.setGenre(mJsonObject.getString("genre"));
   mProgramme.setDate(mJsonObject.getString("date"));
  } catch (JSONException e)
  {
   ExceptionError = "json exception!";
   e.printStackTrace();
   mProgramme = null;
  }
  return mProgramme;

 }

 /**
  * A response whose success is false yields an empty list. A JSON error while walking the array
  * ends the loop, and the channels collected so far are kept.
  */
 public List<Channel> ParseToChannels(JSONObject mJsonObject) throws JSONException
 {

  List<Channel> MChannels = new ArrayList<Channel>();
  // A null object (an empty or non-JSON body) throws, and an error object from getJsonObject has no
  // "success" key, so getBoolean throws: either way the caller's catch skips the channel and
  // programme updates.
  if (mJsonObject == null) throw new JSONException("no channel data");
  if (mJsonObject.getBoolean("success"))
  {
   JSONArray mJsonArray = new JSONArray();

   try
   {
    mJsonArray = mJsonObject.getJSONArray("data");

    for (int i = 0; i < mJsonArray.length(); i++)
    {
     Channel channel = getChannelFromJson(mJsonArray.getJSONObject(i));
     if (channel != null) MChannels.add(channel);
    }
   } catch (JSONException e)
   {
    ExceptionError = "json exception!";
    e.printStackTrace();
   }
  }
  return MChannels;
 }

 /**
  * A missing field stops the remaining setters, but the partly filled channel is still returned.
  * The logo URL has its spaces encoded.
  */
 public Channel getChannelFromJson(JSONObject mJsonObject)
 {

  Channel mChannel = new Channel();
  try
  {
   mChannel.setChannel_web_id(mJsonObject.getLong("id"));
   mChannel.setName(mJsonObject.getString("name"));
   String logoString = mJsonObject.getString("logo").replace(" ", "%20");
   mChannel.setLogo_url(logoString);
   mChannel.setTime_zones(mJsonObject.getString("time_zones"));
  } catch (JSONException e)
  {
   ExceptionError = "No internet!unable to get data";
   e.printStackTrace();
  }
  return mChannel;
 }


 @Override
 protected void onPause()
 {
  super.onPause();
 }

 @Override
 protected void onResume()
 {
  super.onResume();
 }

 @Override
 protected void onRestart()
 {
  super.onRestart();

 }


 /**
  * Parses one programme page and sets pages from the reported total, as total / Limit + 1. A total
  * of 2500 gives 2 + 1 = 3 pages, and 0 gives 1. A null object or a false success resets pages to
  * 1. An object with no success key throws to the caller.
  */
 public List<Programme> parseToProgramsList(JSONObject mJsonObject) throws JSONException
 {

  List<Programme> MProgrammes = new ArrayList<Programme>();


  if (mJsonObject == null)
  {
   ExceptionError = "no data,jsonObject null";
   pages = 1;
   return MProgrammes;
  }


  if (!mJsonObject.getBoolean("success"))
  {
   pages = 1;
   return MProgrammes;
  }

  JSONArray mJsonArray = null;

  try
  {
   mJsonArray = mJsonObject.getJSONArray("data");
   total = mJsonObject.getInt("total");
   pages = ((total / Limit) + 1);
  } catch (JSONException e)
  {
   ExceptionError = "When parsing No internet!unable to get data";
   e.printStackTrace();
   return MProgrammes;
  }
  for (int i = 0; i < mJsonArray.length(); i++)
  {
   Programme p = getProgrammeFromJson(mJsonArray.getJSONObject(i));
   if (p != null) MProgrammes.add(p);
  }
  Log.d("may20", "In parseToProgramsList, programme size  " + MProgrammes.size());
  return MProgrammes;

 }


 private boolean isNetworkAvailable()
 {
  ConnectivityManager connectivityManager
          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
  return activeNetworkInfo != null && activeNetworkInfo.isConnected();
 }

 /**
  * Does the network and database work off the main thread; onPostExecute then hands control to
  * MainActivity and the page services.
  */
 private class PrefetchData extends AsyncTask<Void, String, Void>
 {
  private List<Channel> NewChannels = new ArrayList<Channel>();
  private List<Programme> newProgrammes = new ArrayList<Programme>();

  @Override
  protected void onPreExecute()
  {
   super.onPreExecute();
  }

  @Override
  protected Void doInBackground(Void... arg0)
  {
   // Builds the new update timestamp from the current UTC time as yyyy-MM-dd HH:mm:ss. The month
   // gets 1 added because Calendar months count from 0, and single digits are padded, so 9:05:07
   // becomes 09:05:07.
   TimeZone utcZone = TimeZone.getTimeZone("UTC");
   Calendar c = Calendar.getInstance(utcZone);
   int mYear = c.get(Calendar.YEAR);
   int mMonth = c.get(Calendar.MONTH);
   int mDay = c.get(Calendar.DAY_OF_MONTH);
   int hour = c.get(Calendar.HOUR_OF_DAY);
   int minute = c.get(Calendar.MINUTE);
   int second = c.get(Calendar.SECOND);
   mMonth = mMonth + 1;
   newDate =
           new StringBuilder().append(mYear).append("-")
                   .append(mMonth < 10 ? "0" + mMonth : mMonth).append("-")
                   .append(mDay < 10 ? "0" + mDay : mDay).append(" ")
                   .append(hour < 10 ? "0" + hour : hour).append(":").append(minute < 10 ? "0" + minute : minute).append(":").append(second < 10 ? "0" + second : second).toString();

   mSharedPreferences = getSharedPreferences(Confi.mySharedPreferences, MODE_PRIVATE);

   // The channel URL ends with the last channel update time, or with the default when no update
   // has been saved yet.
   append = mSharedPreferences.getString(Confi.lastUpdateChannel, DefaultDate);
   String channelUrl = channelUrlBase + append;
   MyDataSource dataSource = MyDataSource.getInstance(getApplicationContext());
   dataSource.open();
   Intent fromIntent = getIntent();

   // After a country change, every stored programme is deleted and the programme timestamp is
   // removed (putString with null removes the key), so the whole schedule for the new country is
   // fetched.
   if (fromIntent.getBooleanExtra(Confi.newCountry, false))
   {
    dataSource.deleteAllProgrammes();
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString(Confi.lastUpdateProgramme, null);
    editor.apply();
   }

   // Appends the programme timestamp, the page size, the country and a trailing page parameter;
   // each request then appends only its page number.
   programUrlBase += mSharedPreferences.getString(Confi.lastUpdateProgramme, DefaultDate) + andLimit + Limit + andCountry + Confi.lowerFirstLetter(Confi.countryThis) + andPage;


   try
   {
    // With no network nothing is fetched and the flag stays false; onPostExecute checks the
    // network again before saving the programme timestamp.
    if (isNetworkAvailable())
    {
     NewChannels = ParseToChannels(getJsonObject(channelUrl));

     dataSource.ProcessChannelList(NewChannels);
     // The channel timestamp is saved only after ParseToChannels returned without throwing, so a
     // failed channel fetch is retried from the old time.
     SharedPreferences.Editor editor = mSharedPreferences.edit();
     editor.putString(Confi.lastUpdateChannel, newDate);
     editor.apply();
     JSONObject jsonObject = getJsonObject(programUrlBase + 1);
     // A connection failure, or an empty or non-JSON body, suppresses both the page services and
     // the saving of the programme timestamp.
     if (jsonObject == null || jsonObject.getBoolean(IsInternetError))
      InternetErrorInterruption = true;

     newProgrammes = parseToProgramsList(jsonObject);

     // The first page, or an empty list when it failed, goes to the database before the remaining
     // pages are requested.
     dataSource.ProcessProgrammeList(newProgrammes);
    }


   } catch (JSONException e)
   {
    ExceptionError = "No internet!unable to get data";
    InternetErrorInterruption = true;
    e.printStackTrace();
   }
   return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
   super.onPostExecute(result);
   // MainActivity opens whether or not the fetch succeeded.
   Intent i = new Intent(SplashActivity.this, MainActivity.class);
   Log.d("splash src post", "before start activity");
   startActivity(i);
   if (!isNetworkAvailable())
   {
    Toast toast = Toast.makeText(getApplicationContext(),
            "No internet connection available! "
            , Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
   }
   Log.d("splash src post", "after start activity");

   // remaining programme pages are loaded by the background service
   if (!InternetErrorInterruption)
    for (int n = 2; n <= pages; n++)
    {

     Intent serviceIntent = new Intent(getApplicationContext(), LoadProgrammePagesService.class);
     serviceIntent.putExtra("ProgrammeUrl", programUrlBase + n);
     if (n == pages)
     {
      serviceIntent.putExtra("last", true);
      serviceIntent.putExtra("newdate", newDate);
      serviceIntent.putExtra("lastdate", append);
     }
     Log.d("splash src12345 ", "before start service");
     startService(serviceIntent);
    }

   // With a single page there are no services to pass the timestamp to, so it is saved here, but
   // only after a successful fetch while the network is still up.
   if (pages < 2 && !InternetErrorInterruption && isNetworkAvailable())
   {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString(Confi.lastUpdateProgramme, newDate);
    editor.apply();
   }
   // Finishes the splash, so back navigation from MainActivity does not return to it.
   finish();
  }

 }
}
