package com.elberio.mp3converter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberio.model.VideoModel;

import app.media.MediaUtils;

/**
 * Rows of the chooser's videos: the name, then the duration and the size, in the app's typeface.
 */
public class VideoListAdapter extends BaseAdapter {

    private final Context context;
    private final VideoChooser chooser;

    public VideoListAdapter(Context context, VideoChooser chooser) {
        this.context = context;
        this.chooser = chooser;
    }

    @Override
    public int getCount() {
        return chooser.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return chooser.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_list_item_2, null);
        VideoModel video = (VideoModel) getItem(position);
        TextView name = row.findViewById(android.R.id.text1);
        TextView info = row.findViewById(android.R.id.text2);
        name.setTypeface(chooser.typeface);
        info.setTypeface(chooser.typeface);
        name.setText(video.getDisplayName());
        info.setText(MediaUtils.formatDuration(video.getDuration()) + " | " + MediaUtils.formatFileSize(video.getSize()));
        return row;
    }
}
