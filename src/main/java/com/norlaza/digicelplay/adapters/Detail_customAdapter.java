/*
 * Builds a programme schedule list that mixes two kinds of row, date headers and programme rows,
 * told apart by a programme id of -2. Rows come from a list that setData stores in a static field
 * shared by every instance, and getProgramme returns the item at a clicked position. reformatDate
 * turns the stored yyyy-MM-dd dates into the header's long form or a short weekday name.
 */
package com.norlaza.digicelplay.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.TextViewCustom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Detail_customAdapter extends BaseAdapter {

	static Context mContext;
	int Screenheight;
	protected static List<Programme> data;
	String dd_MMM_yyyy = "dd MMMM-yyyy";
	String yyyy_MM_dd = "yyyy-MM-dd";
	String EEE = "EEE";
	LayoutInflater mInflater;

	public Detail_customAdapter(Context mainContext, int screenheight) {
		this.mContext = mainContext;
		mInflater = ((Activity) this.mContext).getLayoutInflater();
		this.Screenheight = screenheight;
		Log.d("screen", "height = " + this.Screenheight);
	}

	public void setData(List<Programme> programmes) {
		data = programmes;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View mView, ViewGroup parent) {
		Programme prg = data.get(position);

		if (prg.getProgramme_id() == -2) {
			// A recycled view is reused only if it is a header layout, checked by looking for the
			// header's text view; a programme row passed in here is replaced by a freshly inflated
			// header.
			if (mView == null
					|| mView.findViewById(R.id.tv_newDate) == null) {
				mView = mInflater.inflate(R.layout.header_date_layout, parent,
						false);
			}
			((TextViewCustom) mView.findViewById(R.id.tv_newDate))
					.setText(reformatDate(prg.getDate(), yyyy_MM_dd,
							dd_MMM_yyyy));
			mView.setClickable(false);
		} else {
			// Same check for programme rows: a recycled header lacks tv_date_number and is swapped
			// for a new programme layout.
			if (mView == null
					|| mView.findViewById(R.id.tv_date_number) == null) {
				mView = mInflater.inflate(R.layout.programme_detail_main_layout,
						parent, false);

			}
			// Weekday name and day number both come from the yyyy-MM-dd date string; in that form,
			// characters 8 and 9 are the two-digit day of the month.
			String weekday = reformatDate(prg.getDate(), yyyy_MM_dd, EEE);
			((TextViewCustom) mView.findViewById(R.id.tv_date_day_words))
					.setText(weekday);
			((TextViewCustom) mView.findViewById(R.id.tv_date_number))
					.setText(prg.getDate().substring(8, 10));
			((TextViewCustom) mView.findViewById(R.id.tv_program_name))
					.setText(prg.getProgram_name());

			((TextViewCustom) mView.findViewById(R.id.tv_program_timing))
					.setText(prg.getTiming());
		}
		return mView;
	}

	public Programme getProgramme(int pos) {

		return data.get(pos);

	}

	public String reformatDate(String time, String inputPattern,
	                           String outputPattern) {

		// Both formats use the default locale, so month and weekday names follow the device
		// language.
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		Date date = null;

		try {
			date = inputFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return outputFormat.format(date);
	}
}
