/*
 * Holds app-wide static settings and helpers: the EPG request URL prefixes, key names, the
 * analytics tracker, and the selected country paired with its time-zone abbreviation. countryThis
 * and timeZoneThis are shared mutable statics that start at PNG. setCountryThis changes both
 * together, while setTimeZoneThis changes only the zone. tracker stays null until setTracker is
 * called. The helpers show a blocking alert dialog, lower-case a first letter, and turn schedule
 * timestamps into epoch milliseconds.
 */
package com.norlaza.digicelplay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Confi {

    /**
     * Both URLs stop at "last_updated_at=", so callers append the last-update value, and both
     * already ask the server for UTC times.
     */
    public static String channelUrlBase = "http://epg-server.example/epg/public/application/program/get-channels-list?time_zone=utc&last_updated_at=";
    public static String programUrlBase = "http://epg-server.example/epg/public/application/program/get-programs-list?time_zone=utc&last_updated_at=";

    public static String logCat = "loggg";


    public static String programmeKey = "programme";
    public static String lastUpdateChannel = "lastUpdateChannel";
    public static String lastUpdateProgramme = "lastUpdateProgramme";

    public static String gglAnalyticsId = "UA-XXXXXXXX-X";
    /**
     * Stays null until setTracker runs, so every reader must handle a missing tracker.
     */
    public static Tracker tracker = null;

    public static String fromNotification = "fromNotification";

    public static void setTracker(Tracker t){
        tracker = t;
    }

    public static String png = "Png";
    public static String pngZone = "PGT";
    public static String lastUpdatedDatePNG = "datePng";

    public static String vanuatu = "Vanuatu";
    public static String vanuatuZone = "VUT";
    public static String lastUpdatedDateVUT = "dateVUT";


    public static String nauru = "Nauru";
    public static String nauruZone = "NRT";
    public static String lastUpdatedDateNRT = "dateNRT";

    public static String tonga = "Tonga";
    public static String tongaZone = "TOT";
    public static String lastUpdatedDateTOT = "dateTOT";

    public static String samoa = "Samoa";
    public static String samoaZone = "WST";
    public static String lastUpdatedDateWST = "dateWST";

    public static String countryKey = "country";
    public static String mySharedPreferences = "namemSharedPreferences";

    /**
     * These defaults pair the PNG country with its PGT zone; only setCountryThis keeps the two in
     * step afterwards.
     */
    public static String timeZoneThis = pngZone;
    public static String countryThis = png;

    public static String newCountry = "newCountry";

    /**
     * The dialog cannot be cancelled, so only Ok closes it. When finishActivity is true, context
     * must be an Activity, because the click handler casts it.
     */
    public static void show_Dialog(final Context context, String title, String msg, final boolean finishActivity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title).setCancelable(false).setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (finishActivity)
                            ((Activity) context).finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void setCountryThis(String newValue) {
        countryThis = newValue;
        // Matching is exact and case-sensitive: "Samoa" sets WST, but "samoa" or an unknown name
        // falls back to PGT while countryThis keeps the given text. A null value throws at equals.
        if (newValue.equals(tonga))
            timeZoneThis = tongaZone;
        else if (newValue.equals(vanuatu))
            timeZoneThis = vanuatuZone;
        else if (newValue.equals(nauru))
            timeZoneThis = nauruZone;
        else if (newValue.equals(png))
            timeZoneThis = pngZone;
        else if (newValue.equals(samoa))
            timeZoneThis = samoaZone;
        else
            timeZoneThis = pngZone;
    }

    /**
     * Changes only the zone, which can leave it out of step with countryThis.
     */
    public static void setTimeZoneThis(String timeZoneThis) {
        Confi.timeZoneThis = timeZoneThis;
    }


    public static String lowerFirstLetter(String myString) {
        // For example, "Tonga" becomes "tonga". An empty string throws
        // StringIndexOutOfBoundsException, because substring(0, 1) needs at least one character.
        return myString.substring(0, 1).toLowerCase() + myString.substring(1);
    }

    public static long getTimeInMilliSec(String time) {
        // The pattern expects a date, a colon, then 24-hour time, and it is read in the device's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd:HH:mm");
        Date date = null;
        long timeinMili = 0;
        // Any parse failure is logged and returns 0, which callers cannot tell apart from the
        // epoch itself.
        try {
            date = format.parse(time);
            timeinMili = date.getTime();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return timeinMili;
    }

}
