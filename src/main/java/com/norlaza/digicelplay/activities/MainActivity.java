/*
 * Runs the main programme guide screen: a list of programmes from the shared MyDataSource, a
 * custom action bar with a channel popup, a date picker and a search button, and a drawer of
 * countries. onCreate builds the drawer first, then proceedGotCountry wires the list, the action
 * bar and the date picker in an order each step depends on. Picking a channel sets the data
 * source's channel web id and reloads the list through refreshProgrammes. Picking another country
 * stores it in shared preferences and starts SplashActivity. A launch from a notification shows a
 * reminder dialog, both in onCreate and in onNewIntent.
 */
package com.norlaza.digicelplay.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.adapters.CustomChannelAdapter;
import com.norlaza.digicelplay.adapters.Detail_customAdapter;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;
import com.norlaza.digicelplay.utils.Date_picker;
import com.norlaza.digicelplay.utils.TextViewCustom;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class MainActivity extends Activity {

    ImageView date_picker;
    ActionBar actionBar;
    /**
     * Static, so every instance of this activity shares it; onCreate assigns it from
     * MyDataSource.getInstance before any list is filled.
     */
    public static MyDataSource datasource;
    private DrawerLayout mDrawerLayout;
    int screenheight, screenwidth;
    /**
     * Replaced by the text of the channel row the user taps in the popup, and shown on the head
     * button.
     */
    String currentChannel = "channel 1";
    Detail_customAdapter detailAdapter = null;
    LayoutInflater mInflater;
    ViewGroup Activity_view;
    Button head;
    PopupWindow popUp;
    ListView channelListview, detailListView;
    Context myContext;
    View actionbarView;

    Tracker tracker;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        Programme programme = (Programme) bundle.getSerializable(Confi.programmeKey);

        if (bundle.getBoolean(Confi.fromNotification, false)) {
            String title = "Programme Reminder";
            String msg = programme.getProgram_name() + " ended at " + programme.getEnd_time() + " " + programme.getEnd_date() + ".";
            Confi.show_Dialog(this, title, msg, false);
        }
    }

    /**
     * Static fields, so the time stored by setTime is shared by all instances of the activity.
     */
    private static int year;
    private static int month;
    private static int day;
    private static int hour;
    private static int minute;
    private static int second;


    /**
     * Stores the chosen date and time, then tells the detail adapter to redraw its rows;
     * detailAdapter must already exist, so this only works after setProgrammeListView has run.
     */
    public void setTime(int y, int m, int d, int h, int min, int s) {
        year = y;
        month = m;
        day = d;
        hour = h;
        minute = min;
        second = s;
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("splash ser123", "main act before on create ");
        super.onCreate(savedInstanceState);

        // Must come before initializeDrawer and proceedGotCountry, which both look up views from
        // this layout.
        setContentView(R.layout.activity_main);

        datasource = MyDataSource.getInstance(getApplicationContext());

        screenwidth = getResources().getDisplayMetrics().widthPixels;
        screenheight = getResources().getDisplayMetrics().heightPixels;
        initializeDrawer();

        proceedGotCountry();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean b = bundle.getBoolean(Confi.fromNotification, false);
            if (b) {
                String title = "Programme Reminder";
                Programme programme = (Programme) bundle.getSerializable(Confi.programmeKey);
                // Unlike onNewIntent, this message carries only the end time, not the end date.
                String msg = programme.getProgram_name() + " ended at " + programme.getEnd_time() + ".";
                Confi.show_Dialog(this, title, msg, false);
            }
        }
    }


    /**
     * The order matters: Activity_view and mInflater must be set before setActionBarPopUp, which
     * inflates the channel list against Activity_view and later dims it; setDatePicker must come
     * after setActionBarPopUp because it reads actionbarView, which that method assigns.
     */
    private void proceedGotCountry() {
        myContext = this;
        Activity_view = (ViewGroup) findViewById(R.id.main_layout);
        setProgrammeListView();
        mInflater = getLayoutInflater();
        setActionBarPopUp();
        setDatePicker();
    }

    /**
     * Highlights the drawer entry for Confi.countryThis; any value other than png, vanuatu, nauru
     * or tonga falls through to the samoa entry.
     */
    private void initializeDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        TextView textView;
        if (Confi.countryThis.equals(Confi.png)) {
            textView = (TextView) mDrawerLayout.findViewById(R.id.tv_png);
        } else if (Confi.countryThis.equals(Confi.vanuatu)) {
            textView = (TextView) mDrawerLayout.findViewById(R.id.tv_vanuatu);
        } else if (Confi.countryThis.equals(Confi.nauru)) {
            textView = (TextView) mDrawerLayout.findViewById(R.id.tv_nauru);
        } else if (Confi.countryThis.equals(Confi.tonga)) {
            textView = (TextView) mDrawerLayout.findViewById(R.id.tv_tonga);
        } else {
            textView = (TextView) mDrawerLayout.findViewById(R.id.tv_samoa);
        }
        textView.setBackgroundColor(getResources().getColor(R.color.epgPurpleLight));
    }

    private void setCountrySharedPreference(CharSequence country) {
        SharedPreferences mSharedPreferences = getSharedPreferences(Confi.mySharedPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The cast to String holds for the callers shown, which pass a String; apply writes the
        // change asynchronously.
        editor.putString(Confi.countryKey, (String) country);
        editor.apply();
    }


    /**
     * Opens the data source before the first getProgrammes query, then binds the result to the
     * detail list. A tap sends the programme at that position, serialized under programmeKey, to
     * ShowDetailActivity.
     */
    protected void setProgrammeListView() {
        detailListView = (ListView) findViewById(R.id.detail_channel_listView);
        detailAdapter = new Detail_customAdapter(this, screenheight);
        datasource.open();
        final List<Programme> values = datasource.getProgrammes();
        detailAdapter.setData(values);
        detailListView.setAdapter(detailAdapter);
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Programme thisProgramme = detailAdapter.getProgramme(position);
                Intent i = new Intent(myContext, ShowDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable(Confi.programmeKey, thisProgramme);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }


    protected void setDatePicker() {
        date_picker = (ImageView) actionbarView.findViewById(R.id.ib_datepicker);
        date_picker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Date_picker datePickerFragment = new Date_picker();
                // The fragment is shown through the activity's fragment manager under the tag
                // "date picker".
                datePickerFragment.show(getFragmentManager(), "date picker");
            }
        });
    }

    /**
     * Replaces the action bar's title and home area with custom_actionbar, wires its hamburger,
     * head and search views, and builds the channel popup that the head button opens.
     */
    protected void setActionBarPopUp() {
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setCustomView(R.layout.custom_actionbar);
        actionbarView = actionBar.getCustomView();

        ImageButton hamburger = (ImageButton) actionbarView.findViewById(R.id.leftHead);
        hamburger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Toggles the left drawer: open closes it, closed opens it.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        final CustomChannelAdapter myAdapter = new CustomChannelAdapter(this);
        channelListview = (ListView) mInflater.inflate(R.layout.channel_list_layout, Activity_view, false);
        channelListview.setBackgroundColor(Color.WHITE);
        channelListview.setAlpha(1);
        myAdapter.setDataChannels(datasource.getChannels("", ""));
        channelListview.setAdapter(myAdapter);

        head = (Button) actionbarView.findViewById(R.id.head);
        // Focusable popup the full screen width and half its height, so a 1080 by 1920 screen
        // gives a 1080 by 960 popup.
        popUp = new PopupWindow(channelListview, screenwidth, screenheight / 2, true);
        popUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
        // A background drawable is set so touches outside can dismiss the popup; alpha 0 keeps
        // that drawable invisible.
        popUp.getBackground().setAlpha(0);
        popUp.setOutsideTouchable(true);
        // Undoes what the head click does: restores full opacity on the main layout and puts back
        // the closed arrow icon.
        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                Activity_view.setAlpha(1);
                head.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow1, 0);
            }
        });


        channelListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The channel name comes from the tapped row's tv_channel text, not from the
                // adapter data.
                currentChannel = ((TextViewCustom) view.findViewById(R.id.tv_channel)).getText().toString();
                head.setText(currentChannel);

                tracker = Confi.tracker;
                tracker.setScreenName("Main screen -Epg Android");
                tracker.send(new HitBuilders.EventBuilder().setCategory("UX-Epg Android").setAction("selection").setLabel("Channel selected -" + currentChannel).build());


                // The channel web id is read from the adapter by position and handed to the data
                // source before refreshProgrammes, so the reload uses the new channel; the popup
                // is dismissed last.
                datasource.setTheChannelWebId(myAdapter.getChannelWebId(position));
                Log.d("rr123", "refreshProgrammes() line 260 ");
                refreshProgrammes();
                popUp.dismiss();
            }
        });


        // This local head and the field are looked up from the same view id, so both refer to the
        // same button; the dismiss listener uses the field.
        Button head = (Button) actionbarView.findViewById(R.id.head);
        head.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the channel list just below the action bar, dims the main layout to 30%
                // opacity and switches to the open arrow until the dismiss listener reverses it.
                popUp.setContentView(channelListview);
                popUp.showAsDropDown(actionbarView);
                Activity_view.setAlpha(0.3f);
                head.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_yellow1,
                        0);

            }
        });

        View ivSearch = actionbarView.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(myContext, SearchActivity.class));
            }
        });

    }

    /**
     * Requeries programmes; an empty result still replaces the adapter data, so the list clears
     * while the dialog appears. Setting the adapter again makes the list rebind to the new data.
     */
    public void refreshProgrammes() {
        List<Programme> RProgrammes = datasource.getProgrammes();
        if (RProgrammes.size() == 0) {
            Confi.show_Dialog(myContext, " No Data Found ! ", "No data is available for this combination !", false);
        }
        detailAdapter.setData(RProgrammes);
        detailListView.setAdapter(detailAdapter);
    }

    /**
     * The tapped view must be a TextView whose label names a country. The PNG label differs from
     * Confi.png, so it is compared separately; other labels are compared directly with
     * Confi.countryThis. Tapping the PNG entry while png is current only shows a toast.
     */
    public void selectCountry(final View v) {
        String text = (String) ((TextView) v).getText();

        String pngLabel = getResources().getString(R.string.png);
        if ((text.equals(pngLabel)) && (Confi.countryThis.equals(Confi.png))) {
            Toast.makeText(this, "Already showing " + Confi.countryThis + " Epg.", Toast.LENGTH_LONG).show();
        } else if (text.equals(Confi.countryThis)) {
            Toast.makeText(this, "Already showing " + Confi.countryThis + " Epg.", Toast.LENGTH_LONG).show();
        } else {
            final String countryToSetString = text;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Change country to " + countryToSetString).setCancelable(false).setMessage("Are you sure? Existing data will be deleted before new data is downloaded.").setPositiveButton("Ok ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            String country = countryToSetString;
                            // Maps the PNG display label to Confi.png so the stored value matches
                            // what initializeDrawer and selectCountry compare against.
                            if (country.equals(getResources().getString(R.string.png))) {
                                country = Confi.png;
                            }
                            dialog.cancel();
                            setCountrySharedPreference(country);


                            tracker = Confi.tracker;
                            tracker.setScreenName("Main screen -Epg Android");
                            tracker.send(new HitBuilders.EventBuilder().setCategory("UX-Epg Android").setAction("selection").setLabel("country changed").build());

                            // SplashActivity is started with the newCountry flag; this activity is
                            // not finished here.
                            Intent i = new Intent(MainActivity.this, SplashActivity.class);
                            i.putExtra(Confi.newCountry, true);
                            startActivity(i);
                        }
                    }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                // Cancel does nothing extra; the dialog closes itself and the current country
                // stays.
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

}
