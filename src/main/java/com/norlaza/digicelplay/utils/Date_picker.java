/*
 * Shows a date picker that opens on today's date. When the user picks a date, it updates the
 * hosting MainActivity: it sets that day at midnight, stores the date as yyyy-MM-dd on the
 * activity's datasource, then refreshes the programmes. The host must be a MainActivity, or the
 * casts fail.
 */
package com.norlaza.digicelplay.utils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import com.norlaza.digicelplay.activities.MainActivity;

import java.util.Calendar;

@SuppressLint("NewApi")
public class Date_picker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Passing this as the listener routes the chosen date to onDateSet.
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so January arrives as 0 and becomes 1 here.
        monthOfYear += 1;
        // Callbacks that arrive while the picker is not visible are ignored.
        if (view.isShown()) {
            ((MainActivity) getActivity()).setTime(year, monthOfYear, dayOfMonth, 0, 0, 0);

            // Month and day are padded to two digits, so month 3 and day 7 give "-03-07".
            String theDate = year + "-" + ((monthOfYear < 10) ? ("0" + monthOfYear) : monthOfYear) + "-" + ((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);
            ((MainActivity) getActivity()).datasource.setTheDate(theDate);
            Log.d("rr123", "refreshProgrammes() line 60 datepicker ");

            ((MainActivity) getActivity()).refreshProgrammes();
        }
    }
}
