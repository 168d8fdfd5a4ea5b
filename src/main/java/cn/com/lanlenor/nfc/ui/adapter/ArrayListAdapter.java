/*
 * Base list adapter over a List of T. The constructor copies the given items into a new ArrayList,
 * and null gives an empty list. getView returns null, so subclasses must supply the rows.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArrayListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;

	public ArrayListAdapter(Context context, List<T> items) {
		super();
		this.context = context;
		this.items = new ArrayList<T>();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	/**
	 * Unlike the constructor, this keeps the caller's list itself. A null list makes getCount
	 * return 0.
	 */
	public final void setItems(List<T> list) {
		this.items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int index) {
		return items == null ? null : items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return null;
	}
}
