/*
 * Searches programmes as the user types in the action bar's text field and lists the matches; a
 * tapped result opens ShowDetailActivity with the programme serialized under programmeKey. A query
 * runs only once the text is longer than two characters, and each query replaces the adapter's
 * data. An empty result shows a "No Matches." alert. The back icon finishes the activity, and the
 * close icon clears the text.
 */
package com.norlaza.digicelplay.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.adapters.SearchResultRowCustomAdapter;
import com.norlaza.digicelplay.sql.MyDataSource;
import com.norlaza.digicelplay.sql.Programme;
import com.norlaza.digicelplay.utils.Confi;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class SearchActivity extends ListActivity {

    View ActionbarView;
    ListView listView;
    EditText etSearch;
    MyDataSource dataSource;
    Context mContext;
    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records a screen view for this screen with the shared tracker from Confi each time the
        // activity is created.
        tracker = Confi.tracker;
        tracker.setScreenName("Search screen -Epg Android");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mContext = this;
        listView = getListView();

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        ActionbarView = actionBar.getCustomView();
        // Removing the divider while keeping a height of 10 leaves an empty 10 pixel gap between
        // result rows.
        listView.setDivider(null);
        listView.setDividerHeight(10);
        final SearchResultRowCustomAdapter mAdapter = new SearchResultRowCustomAdapter(this);

        setListAdapter(mAdapter);

        // Setting this listener replaces the one ListActivity uses to call onListItemClick, so
        // taps are handled here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Programme thisProgramme = mAdapter.getProgramme(position);
                Intent i = new Intent(mContext, ShowDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable(Confi.programmeKey, thisProgramme);
                i.putExtras(b);
                startActivity(i);
            }
        });


        dataSource = MyDataSource.getInstance(getApplicationContext());

        etSearch = (EditText) ActionbarView.findViewById(R.id.et_search);
        // Focuses the field and asks for the soft keyboard right away, so the user can type
        // without tapping it first.
        etSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // "ab" runs no query and "abc" does; shorter text leaves the previous results on
                // screen. Each keystroke past the threshold queries again.
                if (s.length() > 2) {
                    // Opened before every query, since this watcher may run before anything else
                    // has opened the data source.
                    dataSource.open();
                    List<Programme> programmesSearched = dataSource.getProgrammesSearch(s.toString());
                    mAdapter.setData(programmesSearched);
                    mAdapter.notifyDataSetChanged();
                    // Shown for every keystroke that yields no matches, so continued typing can
                    // stack several alerts.
                    if(programmesSearched.size()==0){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder.setTitle("No Matches.");
                        alertDialogBuilder.setMessage("No matching programme found.").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });

        ((ImageView) ActionbarView.findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((ImageView) ActionbarView.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers no query because the length is 0, so the earlier
                // results stay listed.
                etSearch.setText("");
                etSearch.setHint("Search");
            }
        });
    }

    /**
     * Empty on purpose: item taps go to the listener set in onCreate.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
