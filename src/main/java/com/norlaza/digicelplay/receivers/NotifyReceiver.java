/*
 * Turns a broadcast carrying a serialized Programme into a notification saying how many minutes
 * remain until the programme starts, or that it has started. While the programme has not ended,
 * tapping the notification opens its detail screen; after it ends, tapping opens the main screen.
 * In both cases the extras carry the programme and a from-notification flag.
 */
package com.norlaza.digicelplay.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.activities.MainActivity;
import com.norlaza.digicelplay.activities.ShowDetailActivity;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;

import java.util.Calendar;

public class NotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {

		final Programme programme = (Programme) intent.getExtras().getSerializable(
				Confi.programmeKey);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Confi.programmeKey, programme);
        bundle.putBoolean(Confi.fromNotification, true);

		// Date and time are joined with ':' for Confi.getTimeInMilliSec.
		long programmeStartTimeMilliSec = Confi
				.getTimeInMilliSec(programme.getStart_date() + ":"
						+ programme.getStart_time());

        long programmeEndTimeMilliSec =  Confi
                .getTimeInMilliSec(programme.getEnd_date() + ":"
                        + programme.getEnd_time());

        // get current time mili second
        long currentTimeMilliSec = Calendar.getInstance().getTimeInMillis();

        // open the programme details while it has not ended yet
        Intent myIntent;
        if(programmeEndTimeMilliSec >= currentTimeMilliSec){
            myIntent = new Intent(context, ShowDetailActivity.class);
        }else {
            myIntent = new Intent(context, MainActivity.class);
        }
        myIntent.putExtras(bundle);
        // The programme id, cast to int, serves as the request code here and as the notification
        // id below, so broadcasts for the same programme share one notification slot and a new one
        // replaces the earlier notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) programme.getProgramme_id(), myIntent, 0);
		// Integer division truncates toward zero: a start 90 seconds away gives 1 minute, and one
		// 30 seconds away gives 0, which takes the started message.
		int minutes = (int) ((programmeStartTimeMilliSec - currentTimeMilliSec) / (1000 * 60));
        String msg;
        if(minutes <= 0){
            msg = programme.getProgram_name() + " has been started .";
        }else {
            msg = programme.getProgram_name() + " starts in " + minutes + "minuts .";
        }
		// notify
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Digicel Play Epg")
				.setContentText(msg);
		// Auto-cancel removes the notification once it is tapped; only the default sound is
		// played.
		mBuilder.setContentIntent(contentIntent).setDefaults(
				Notification.DEFAULT_SOUND).setAutoCancel(true);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager
				.notify((int) programme.getProgramme_id(), mBuilder.build());
	}

}
