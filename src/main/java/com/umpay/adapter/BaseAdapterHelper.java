/*
 * Row holder used by CommonAdapter.getView. get either reuses the helper stored as the row's tag
 * or inflates a new row. The setters find views lazily through a per-row cache and return the
 * helper, so calls can be chained.
 */
package com.umpay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row and the views found in it, and sets them by id.
 */
public class BaseAdapterHelper {

    private final Context context;

    private final View convertView;

    /**
     * Per-row cache of found views, keyed by id; it lives as long as the row, across rebinds.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    /**
     * Set by get on every bind, because a recycled helper last served another position.
     */
    int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // Inflated against the parent for its layout params but not attached; the list adds the
        // returned row itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recognises this row when the list hands it back for reuse.
        convertView.setTag(this);
    }

    /**
     * The helper of a recycled row, or of a newly inflated one.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId,
            int position) {
        BaseAdapterHelper helper;
        // Reuse is decided by the tag alone: a row without a helper tag is never reused, and
        // layoutId matters only when a new row is inflated.
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            helper = (BaseAdapterHelper) convertView.getTag();
        } else {
            helper = new BaseAdapterHelper(context, parent, layoutId);
        }
        helper.position = position;
        return helper;
    }

    /**
     * The row itself.
     */
    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // An id that is not in the row caches null, and the setters then throw; a view of
            // another type throws ClassCastException where the result is assigned.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    /**
     * Images left and right of the text (0 = none).
     */
    public BaseAdapterHelper setTextDrawables(int viewId, int leftRes, int rightRes) {
        TextView view = getView(viewId);
        // The top and bottom images are always cleared.
        view.setCompoundDrawablesWithIntrinsicBounds(leftRes, 0, rightRes, 0);
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageRes) {
        ImageView view = getView(viewId);
        view.setImageResource(imageRes);
        return this;
    }

    /**
     * Shown, or gone (takes no room).
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // A recycled row keeps the visibility it was last given, so rows that differ need this
        // call on every bind.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
