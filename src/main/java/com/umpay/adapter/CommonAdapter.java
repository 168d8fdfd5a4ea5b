/*
 * Base list adapter: the list asks getView for each position, BaseAdapterHelper recycles or
 * inflates the row, and the subclass's convert fills it for that item. setData and appendData
 * change the items and ask the list to redraw.
 */
package com.umpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own copy of the items: every row is inflated from one layout and filled
 * by the subclass's convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;

    protected final int layoutId;

    protected List<T> data;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        // Because the list is copied, later changes to the caller's list do not reach the adapter;
        // only setData and appendData change it.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * The items become those given (none for null).
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // Without this notification the list keeps showing its old rows.
        notifyDataSetChanged();
    }

    /**
     * The given items go after those shown (nothing for null).
     */
    public void appendData(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }
}
