/*
 * Supplies a generic RecyclerView adapter that holds the data list plus an inflater and typeface
 * for subclasses, while subclasses build and fill the row holders. RecyclerView's create and bind
 * calls are forwarded to the abstract createItemViewHolder and bindItem. Each bind also attaches a
 * click handler that reports the row to the listener given through setOnItemClickListener.
 * setItems swaps the whole list and redraws every row.
 */
package com.elberio.mp3converter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;

import java.util.ArrayList;

public abstract class BaseItemAdapter<T extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<T> {

    protected Context context;
    protected LayoutInflater inflater;
    protected Typeface typeface;
    protected OnItemClickListener itemClickListener;
    /**
     * The constructor and setItems store the passed list itself, so it must be non-null;
     * getItemCount and getItem read it directly.
     */
    private ArrayList<D> items;

    public BaseItemAdapter(Context context, ArrayList<D> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.typeface = MediaUtils.getAppTypeface(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        bindItem(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still gets
                // clicks; the position is the one passed to this bind.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, holder.itemView);
                }
            }
        });
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public abstract void bindItem(T holder, int position);

    public abstract T createItemViewHolder(ViewGroup parent, int viewType);

    public D getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(ArrayList<D> items) {
        this.items = items;
        // Changes nothing row by row: every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView);
    }

}
