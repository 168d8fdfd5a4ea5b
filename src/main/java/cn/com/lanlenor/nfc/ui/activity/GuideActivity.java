/*
 * New-user guide: shows three full-screen images in a ViewPager with a DepthPageTransformer, plus
 * a row of indicator images below them, one per page. The indicator that is disabled marks the
 * current page, and currentPage records its index. Swiping reaches selectPage through
 * onPageSelected, and tapping an indicator moves the pager and also calls selectPage. On the last
 * page an enter button appears; tapping it opens MainActivity and closes the guide.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.ui.adapter.ViewPagerAdapter;
import cn.com.lanlenor.nfc.utils.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导
 *
 */
public class GuideActivity extends NfcBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    // 引导页图片资源
    static final int[] pageImages = {
            2130838029, 2130838030,
            2130838031};

    // 引导页图片View数组
    private List<View> pageViews;

    // 底部小恩典View数组
    private ImageView[] indicators;

    // 开始使用按钮
    private ImageView enterButton;
    
    // 引导页滑动view Adapter
    private ViewPagerAdapter pagerAdapter;
    
    // 引导页滑动ViewPager
    ViewPager pager;

    // 当前选中页
    private int currentPage;

    @Override
    protected void executeApdu() {
    }

    @Override
    protected void setContentLayout() {
    	
    	// All setup is done here rather than in initViews, so the pager and indicators exist as
    	// soon as the layout is set.
    	setContentView(2130903048);

        // 引导页图片View数组
    	pageViews = new ArrayList<View>();

        // 设置引导页View参数
        ImageView itemImage;
        // One LayoutParams object is shared by all three page images.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // 加载引导页的图片资源到View数组
        for (int i = 0; i < pageImages.length; i ++) {
            itemImage = new ImageView(this);
            itemImage.setLayoutParams(layoutParams);                         // 设置布局
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);             // 设置图片缩放方式
            itemImage.setImageResource(pageImages[i]);                     // 设置图片资源
            pageViews.add(itemImage);
        }

        pager = (ViewPager) findViewById(R.id.view_pager_activity_guide);

        pager.setPageTransformer(true, new DepthPageTransformer());
        pagerAdapter = new ViewPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);

        // 设置ViewPager滚动监听
        pager.setOnPageChangeListener(this);

        // 初始化底部小恩典
        initIndicators();

    }

	@Override
	protected void initViews() {
    }

	@Override
	protected void initListeners() {
    }

    /**
     * 选中指定引导页
     */
	private void selectPage(int position) {
        // Out-of-range positions and the page that is already current are ignored. After an
        // indicator tap, if the pager has already reported the page through onPageSelected, the
        // second call returns here.
        if (position < 0 || position > (pageImages.length - 1) 
        		|| currentPage == position) {
            return;
        }
        // Only index 2, the last of the three images, shows the enter button. Its click listener
        // is attached again on every visit to that page.
        if (position == (pageImages.length - 1)) {
        	enterButton.setVisibility(View.VISIBLE);
        	enterButton.setOnClickListener(this);
        } else {
        	enterButton.setVisibility(View.GONE);
        }
        
        // Moving from page 0 to 2 disables indicators[2], re-enables indicators[0], and then
        // records 2 as the current page.
        indicators[position].setEnabled(false);
        indicators[currentPage].setEnabled(true);

        currentPage = position;
    }

    /**
     * 初始化底部小恩典
     */
	private void initIndicators() {
        
    	// The layout must have at least as many children as there are page images, all of them
    	// ImageViews, or the loop below fails.
    	LinearLayout layout = (LinearLayout) findViewById(R.id.view_group_activity_guide);
        enterButton = (ImageView) findViewById(R.id.btn_enter);

        indicators = new ImageView[pageImages.length];

        // 循环取得小恩典图片
        for (int i = 0; i < pageImages.length; i ++) {
            // 得到一个LinearLayout下面的每一个子元素
            indicators[i] = (ImageView) layout.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setOnClickListener(new View.OnClickListener() {
                
            	@Override
                public void onClick(View v) {
                    // The tag is set after the listener is attached, but it is only read when a
                    // click happens, so it is always in place by then. Tags 0 to 2 always pass the
                    // range check.
                    int position = (Integer) v.getTag();
                    if (position >= 0 && position < pageImages.length) {
                        pager.setCurrentItem(position);
                    }
                  selectPage(position);
                }
            });
            indicators[i].setTag(i);
        }
        // Page 0 starts as current, so its indicator starts disabled.
        currentPage = 0;
        indicators[currentPage].setEnabled(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public Class getActivityClass() {
        return NfcReadCardActivity.class;
    }

    @Override
    public boolean requiresNfc() {
        return false;
    }

    @Override
    public boolean isAutoPopupEnabled() {
        return false;
    }

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish removes the guide, so pressing Back in MainActivity does not return to it.
		case R.id.btn_enter:
			startActivity(new Intent(GuideActivity.this, MainActivity.class));
			finish();
			break;
							
		default:
			break;
		}
	}

}
