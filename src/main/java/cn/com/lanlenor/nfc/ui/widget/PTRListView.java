/*
 * A pull-to-refresh frame from the cube library that builds its own content in code: a ListView
 * inside a load-more container that pages in more items at the list's end. Most methods forward
 * list calls (adapter, headers, footers, item clicks, dividers) to the inner ListView, or
 * load-more calls to the container, each first checking that the child exists. The host sets a
 * LoadMoreHandler, loads the next page when asked, and then reports the outcome through
 * loadMoreFinished or loadMoreFinishedNoMore.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.utils.PhoneUtil;

import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PTRListView extends PtrClassicFrameLayout {

	private ListViewContainer loadMoreContainer;
	private ListView listView;
	private Context context;

	public PTRListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public PTRListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor stores context: setDividerHeightFromPhone and setDividerColor read it.
		this.context = context;
		initView(context);
	}

	public PTRListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		listView = new ListView(context);
		// Fill-parent in both directions, so the list takes the container's whole area.
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// A transparent selector hides the pressed-row highlight.
		listView.setSelector(android.R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
		
		loadMoreContainer = new ListViewContainer(context);
		loadMoreContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadMoreContainer.addView(listView);
		// The container is built in code rather than inflated, so onFinishInflate is called here
		// by hand after the list is inside; the subclass below makes that call possible.
		loadMoreContainer.onFinishInflate();
		loadMoreContainer.setVerticalScrollBarEnabled(false); 
		this.addView(loadMoreContainer);
	}
	
	public final void loadMoreComplete() {
		// Delegates to the container's useDefaultHeader.
		if (loadMoreContainer != null)
			loadMoreContainer.useDefaultHeader();
	}
	
	  public final void addHeaderView(View v) {
	    if (listView != null) listView.addHeaderView(v);
	  }

	  public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
	    if (listView != null) listView.setOnItemClickListener(listener);
	  }

	  public final void setAdapter(ListAdapter adapter) {
	    if (listView != null) listView.setAdapter(adapter);
	  }
	  
	  public final void setLoadMoreHandler(LoadMoreHandler handler) {
		    if (loadMoreContainer != null) loadMoreContainer.setLoadMoreHandler(handler);
		  }
	  
	  public final void setLoadMoreEnable(boolean enable) {
	    if (loadMoreContainer != null) loadMoreContainer.setAutoLoadMore(enable);
	  }
	  
	  /**
	   * Both flags go to loadMoreFinish in order, whatever their names here; loadMoreFinished and
	   * loadMoreFinishedNoMore are the fixed calls (false, true) and (false, false), differing
	   * only in the second flag.
	   */
	  public final void setLoadMoreConfig(boolean autoLoadMore, boolean keepFooterWhenRefresh) {
	    if (loadMoreContainer != null)
	      loadMoreContainer.loadMoreFinish(autoLoadMore, keepFooterWhenRefresh);
	  }
	  
	  public final void loadMoreFinished() {
	    if (loadMoreContainer != null) loadMoreContainer.loadMoreFinish(false, true);
	  }
	  
	  public final void addFooterView(View v) {
		    if (listView != null) listView.addFooterView(v);
		  }
	  
	public final void loadMoreFinishedNoMore() {
		if (loadMoreContainer != null)
			loadMoreContainer.loadMoreFinish(false, false);
	}
	  
	  public final ListView getListView() {
	    return listView;
	  }

	  public final void setDividerHeightFromPhone() {
	    // Height in pixels from PhoneUtil, applied to whatever divider drawable is set.
	    if (listView != null) listView.setDividerHeight(PhoneUtil.getTenDpInPixels(this.context));
	  }
	  
	  public final void setDividerFromResource() {
	    // Reads resources through getContext() rather than the stored context field.
	    if (listView != null) listView.setDivider(getContext().getResources().getDrawable(R.drawable.ptrlist_divider));
	  }

	  public final void setDividerColor() {
	    if (listView != null) {
	      // Replaces the divider drawable with a flat colour from resources.
	      listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.main_off_back_color)));
	    }
	  }
	  
	  public final int getHeaderViewsCount() {
	    // Zero when the list is missing; otherwise counts only headers added to the inner list.
	    return (listView != null) ? listView.getHeaderViewsCount() : 0;
	  }

	/**
	 * The library's container, with onFinishInflate open to this frame, which builds it in code.
	 */
	static class ListViewContainer extends LoadMoreListViewContainer {
		/**
		 * Only initView in this class creates it.
		 */
		ListViewContainer(Context context) {
			super(context);
		}

		@Override
		public void onFinishInflate() {
			super.onFinishInflate();
		}
	}
	  
}
