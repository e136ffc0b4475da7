/*
 * Downloads one page of programme data per intent on the IntentService worker thread, parses it
 * into Programme objects and hands them to MyDataSource for storage. getJsonObject fetches and
 * parses the body, tagging the result with an IsInternetError flag, and ParseToProgrammes and
 * getProgrammeFromJson turn its data array into programmes. A failure sets an instance flag that
 * makes later intents handled by the same instance do nothing. The last-update date is saved only
 * when the intent marked last succeeds while a network is present.
 */
package com.norlaza.digicelplay.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.norlaza.digicelplay.activities.SplashActivity;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LoadProgrammePagesService extends IntentService {
    MyDataSource dataSource;
    SplashActivity TempSplashObject;
    /**
     * Set on the first failed page and never cleared in this class, so once it is true every later
     * onHandleIntent call on this instance returns without fetching.
     */
    boolean InternetErrorInterruption = false;
    private String MySharedPreferences = Confi.mySharedPreferences;
    String IsInternetError = "IsInternetError";
    /**
     * Holds a short message describing the most recent failure.
     */
    String ExceptionError;
    private final String LastUpdatedAtDate = "LastUpdatedAtDate";

    public LoadProgrammePagesService() {
        super(LoadProgrammePagesService.class.getName());
        Log.d("splash ser12345", "service constructer empty\n\n\n");
        // The data source is obtained and opened once per service instance, before any intent is
        // handled.
        dataSource = MyDataSource.getInstance(this);
        dataSource.open();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("splash ser1234", "\n on destroy service \n ");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("splash ser12345", "\n on creat service \n\n\n ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("splash ser1234", "\n on onStartCommand service \n \n\n");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!InternetErrorInterruption) {

            // Each intent names its page URL; the extra "last" marks the page after which the
            // update date may be saved, and it defaults to false.
            String programmeUrl = intent.getStringExtra("ProgrammeUrl");
            boolean last = intent.getBooleanExtra("last", false);
            Log.d("splash ser12345", "service handle intentr last = " + last);
            List<Programme> programmeList = null;
            try {
                JSONObject jsonObject = getJsonObject(programmeUrl);
                // getJsonObject returns null for an empty or non-JSON body, which counts as a
                // failure like a connection error.
                if (jsonObject == null || jsonObject.getBoolean(IsInternetError)) {
                    Log.d("splash ser12345",
                            "jsonObject.getBoolean(IsInternetError)=true");
                    InternetErrorInterruption = true;
                }

                // An error object has no "success" key, so parsing it throws JSONException and the
                // catch skips processing and marks the failure. A null object gives an empty list.
                programmeList = ParseToProgrammes(jsonObject);
                dataSource.ProcessProgrammeList(programmeList);

            } catch (JSONException e) {
                e.printStackTrace();
                InternetErrorInterruption = true;
            }
            // save date !

            if (!InternetErrorInterruption && last && isNetworkAvailable()) {

                String newdate = intent.getStringExtra("newdate");
                SharedPreferences mSharedPreferences = getSharedPreferences(
                        MySharedPreferences, MODE_PRIVATE);
                // Storing last updated date in shared prefs
                SharedPreferences.Editor edit = mSharedPreferences.edit();
                edit.putString(Confi.lastUpdateProgramme, newdate);
                edit.apply();

            }
        }
    }

    // get json object from url address
    public JSONObject getJsonObject(String address) throws JSONException {
        Log.d("splash ser12345 ", "service " + address + "\n\n\n");

        URL url;
        HttpURLConnection urlConnection;
        InputStream mReader;
        Scanner msScanner;
        String body;
        JSONObject mJsonObject = null;
        try {
            // replace white space by %20
            url = new URL(address.replace(" ", "%20"));
            urlConnection = (HttpURLConnection) url.openConnection();
            mReader = urlConnection.getInputStream();
        } catch (Exception e) {
            ExceptionError = "No internet!unable to get data";
            Log.d("splash ser12345", "error in open connection "
                    + ExceptionError);
            e.printStackTrace();
            mJsonObject = new JSONObject();
            mJsonObject.put(IsInternetError, true);

            return mJsonObject;
        }
        // With this delimiter the whole response is one token up to the first "AaA", or up to the
        // end of the stream when that text never appears; an empty body leaves hasNext false, and
        // null is returned.
        msScanner = new Scanner(mReader).useDelimiter("AaA");
        if (msScanner.hasNext()) {

            body = msScanner.next();
            if (body.length() > 100)
                Log.d("splash ser12345  ", "service " + body.substring(0, 100)
                        + "\n\n\n");
            else
                Log.d("splash ser12345", "body lenth lewss than 100"
                        + body.substring(0, Math.min(15, body.length())) + "\n\n\n");

            try {
                mJsonObject = new JSONObject(body);
                // A successful parse is tagged with IsInternetError false, so the caller can read
                // that key on every non-null result.
                mJsonObject.put(IsInternetError, false);

            } catch (JSONException e) {
                ExceptionError = "json exception!";
                e.printStackTrace();
                // A body that is not a JSON object gives null rather than an error object.
                mJsonObject = null;
            }

        }
        msScanner.close();
        return mJsonObject;

    }

    // get programme from Json object
    public Programme getProgrammeFromJson(JSONObject mJsonObject) {
        // Keys are read in order; a missing or mistyped key stops there and null is returned, so
        // the caller skips the programme.
        Programme mProgramme = new Programme();
        try {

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
            // episode_num and series_num must be numbers or numeric strings; anything else throws
            // and drops the programme.
            mProgramme.setEpisode_num(mJsonObject.getInt("episode_num"));
            mProgramme.setSeries_num(mJsonObject.getInt("series_num"));
            mProgramme.setEnd_time(mJsonObject.getString("end_time"));
            mProgramme.setGenre(mJsonObject.getString("genre"));
            mProgramme.setDate(mJsonObject.getString("date"));

        } catch (JSONException e) {
            ExceptionError = "json exception!";
            e.printStackTrace();
            mProgramme = null;
        }
        return mProgramme;
    }

    // get list of programmes from json object
    public List<Programme> ParseToProgrammes(JSONObject mJsonObject)
            throws JSONException {
        List<Programme> MProgrammes = new ArrayList<Programme>();
        // A null object gives an empty list, and so does a false success flag. A missing success
        // key throws JSONException to the caller, and a missing data array gives an empty list.
        if (mJsonObject == null)
            ExceptionError = "no data,jsonObject null";

        else if (mJsonObject.getBoolean("success")) {
            JSONArray mJsonArray;
            try {
                mJsonArray = mJsonObject.getJSONArray("data");
            } catch (JSONException e) {
                ExceptionError = "No internet!unable to get data";
                e.printStackTrace();
                return MProgrammes;
            }
            // Entries that fail to convert come back as null and are left out, so one bad entry
            // does not lose the page; a non-object entry in the array throws instead.
            for (int i = 0; i < mJsonArray.length(); i++) {
             Programme   p = getProgrammeFromJson(mJsonArray.getJSONObject(i));

                if(p != null)
                     MProgrammes.add(p) ;

            }
        }
        return MProgrammes;

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
