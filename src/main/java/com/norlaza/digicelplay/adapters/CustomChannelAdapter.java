/*
 * Adapts a list of Channel records to list rows, each showing the channel name and, when the
 * record has a logo path, a logo decoded from that file. setDataChannels must be called before the
 * list asks for rows, because getCount and getView read the list it stores. getChannelWebId lets a
 * caller map a clicked position back to the channel's web id.
 */
package com.norlaza.digicelplay.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlaza.digicelplay.R;
import com.norlaza.digicelplay.sql.Channel;
import com.norlaza.digicelplay.utils.TextViewCustom;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class CustomChannelAdapter extends BaseAdapter {

    private static Context mContext;
    LayoutInflater mInflater;
    List<Channel> mChannels;

    public CustomChannelAdapter(Context mcontext) {
        Log.d("splash new custom", "CustomChannelAdapter constructor");

        // The context is kept in a static field and must be an Activity, since the inflater is
        // taken from it; any other Context makes the cast throw a ClassCastException.
        mContext = mcontext;
        mInflater = ((Activity) mContext).getLayoutInflater();
    }

    public void setDataChannels(List<Channel> channellist) {
        Log.d("splash new  custom", "CustomChannelAdapter setDataChannels channel size =" + channellist.size());

        this.mChannels = channellist;
    }

    @Override
    public int getCount() {
        Log.d("splash new  custom", "CustomChannelAdapter get count");

        return mChannels.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d("splash new  custom", "CustomChannelAdapter get item");

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("splash new   custom", "CustomChannelAdapter get view");
        final Channel thisChannel = mChannels.get(position);
        View mView;
        mView = mInflater.inflate(R.layout.channel_rows, parent, false);

        ((TextViewCustom) mView.findViewById(R.id.tv_channel)).setText(thisChannel.getName());
        try {
            String mPath = thisChannel.getLogo_path();
            Log.d("splash new  custom", "the path " + mPath);

            // Channels without a logo path keep whatever image the row layout defines. A missing
            // or unreadable file throws an IOException, which is logged, and the row then shows
            // only its name.
            if (mPath != null) {
                Log.d("Splash new   get view", "path not null");
                File f = new File(thisChannel.getLogo_path());

                FileInputStream in = new FileInputStream(f);
                Bitmap b = BitmapFactory.decodeStream(in);
                in.close();
                ImageView img = (ImageView) mView.findViewById(R.id.iv_logo);
                img.setImageBitmap(b);
            }
        } catch (IOException e) {
            Log.d("Splash new   get view", "error");

            e.printStackTrace();
        }


        return mView;
    }

    static class ViewHolder {
        public ImageView image;
        public TextViewCustom text;
    }

    /**
     * Reads the channel at the same position getView uses, so the position must lie within the
     * list passed to setDataChannels.
     */
    public long getChannelWebId(int pos) {
        return mChannels.get(pos).getChannel_web_id();

    }


}
