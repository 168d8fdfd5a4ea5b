/*
 * A list view that asks its ILoadListener for the next page when scrolling stops with the last row
 * in view. onScroll records how far the view reaches, and onScrollStateChanged decides whether to
 * request a page. The loading flag blocks further requests until the host calls onLoadComplete.
 * The footer row holds a progress bar and a no-more text, which setHasMore and onLoadComplete
 * switch. setLoadListener must be called before a scroll first stops at the end.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.lanlenor.nfc.R;

public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private View footerView;

	private int totalItemCount;
	/**
	 * One past the last visible position, footer row included.
	 */
	private int lastVisibleIndex;

	private boolean loading;

	/**
	 * Starts true, so paging is on until setHasMore(false).
	 */
	private boolean hasMore = true;

	private ILoadListener loadListener;

	public LoadListView(Context context) {
		super(context);
		initFooter(context);
	}
	
	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}
	
	private void initFooter(Context context) {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.loading_more_bottom, null);
		// The spinner stays hidden until the scroll state first changes.
		footerView.findViewById(R.id.pb_bottom).setVisibility(View.GONE);
		// The footer counts in totalItemCount, so the end is reached when the footer row is in
		// view.
		addFooterView(footerView);
		setOnScrollListener(this);
	}
	
	/**
	 * Call after each load finishes, whether or not it succeeded: until then no next page is asked
	 * for. If setHasMore(false) was set, the footer switches to the no-more text.
	 */
	public final void onLoadComplete() {
	    loading = false;
	    if (!hasMore) {
	      footerView.findViewById(R.id.pb_bottom).setVisibility(GONE);
	      footerView.findViewById(R.id.no_more_text).setVisibility(VISIBLE);
	    }
	}
	
	
	  public final void setLoadListener(ILoadListener listener) {
		    loadListener = listener;
		  }
   /**
    * Switches the footer at once: true shows the spinner and hides the no-more text, false does
    * the reverse.
    */
   public final void setHasMore(boolean hasmore) {
	   
	    hasMore = hasmore;
	    if (hasMore) {
	      footerView.findViewById(R.id.pb_bottom).setVisibility(View.VISIBLE);
	      footerView.findViewById(R.id.no_more_text).setVisibility(View.GONE);
	    } else {
	      footerView.findViewById(R.id.pb_bottom).setVisibility(View.GONE);
	      footerView.findViewById(R.id.no_more_text).setVisibility(View.VISIBLE);
	    }
	  }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

			// First 10 with 8 visible gives 18; with 18 rows in total, the end of the list is on
			// screen.
			this.lastVisibleIndex = firstVisibleItem + visibleItemCount; 
			this.totalItemCount = totalItemCount;


	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Every scroll-state change shows the spinner first; the no-more branch hides it again.
		footerView.findViewById(R.id.pb_bottom).setVisibility(View.VISIBLE);
		if (!hasMore) {
		      footerView.findViewById(R.id.pb_bottom).setVisibility(View.GONE);
		      footerView.findViewById(R.id.no_more_text).setVisibility(View.VISIBLE);
		      footerView.setClickable(false);
		    } else if (!loading && totalItemCount == lastVisibleIndex && scrollState == SCROLL_STATE_IDLE) {
		      // Scrolling stopped at the last item with no page on its way: ask for the next page
		      loading = true;

		      if (loading) {
		          // Runs from the scroll callback; the host loads the page, then calls
		          // onLoadComplete.
		          loadListener.onLoad();
		      }
		    }
	}

	/**
	 * Implemented by the host; onLoad is called once per page request.
	 */
	public interface ILoadListener {
	    void onLoad();
	}

}
