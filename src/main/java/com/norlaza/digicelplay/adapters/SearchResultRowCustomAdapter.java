/*
 * Shows search results as rows with the programme name, day number, timing, a short weekday name
 * and the channel's logo. The logo path is looked up for each row through the MyDataSource
 * singleton by channel id, so every getView call makes a data-source lookup. Data starts as an
 * empty list and is replaced by setData; the list is a static field shared by all instances.
 */
package com.norlaza.digicelplay.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

public class SearchResultRowCustomAdapter extends BaseAdapter {

	static Context mContext;
	protected static List<Programme> data;
	/**
	 * Indexed by start day of week minus one, so 1 gives Sun and 7 gives Sat; any value outside 1
	 * to 7 throws ArrayIndexOutOfBoundsException in getView.
	 */
	private static String[] days = new String[]{"Sun", "Mon", "Tue", "Wed",
			"Thu", "Fri", "Sat"};
	LayoutInflater mInflater;

	public SearchResultRowCustomAdapter(Context mainContext) {
		this.mContext = mainContext;
		mInflater = ((Activity) this.mContext).getLayoutInflater();
		data = new ArrayList<Programme>();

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

		String logoPath = MyDataSource.getInstance(mContext)
				.getChannelLogoPathById(prg.getChannel_id());
		String pname = prg.getProgram_name();

		// A recycled view is reused only when it holds the search row's name view; otherwise a new
		// row is inflated.
		if (mView == null
				|| mView.findViewById(R.id.tv_search_program_name) == null) {
			mView = mInflater.inflate(R.layout.search_result_list_row, parent,
					false);
		}

		((TextViewCustom) mView.findViewById(R.id.tv_search_program_name))
				.setText(pname);

		((TextViewCustom) mView.findViewById(R.id.tv_search_date_number))
				.setText(prg.getDate().substring(8, 10));

		((TextViewCustom) mView.findViewById(R.id.tv_search_program_timing))
				.setText(prg.getTiming());

		((TextViewCustom) mView.findViewById(R.id.tv_search_date_day_words))
				.setText(days[prg.getStart_dayOfWeek() - 1]);
		ImageView view = ((ImageView) mView
				.findViewById(R.id.iv_search_channel_icon));
		// A path that cannot be decoded gives null, leaving the icon empty.
		view.setImageBitmap(BitmapFactory.decodeFile(logoPath));
		return mView;
	}

	public Programme getProgramme(int pos) {

		return data.get(pos);

	}
}
