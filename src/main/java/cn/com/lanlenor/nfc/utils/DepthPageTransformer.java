package cn.com.lanlenor.nfc.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class DepthPageTransformer implements ViewPager.PageTransformer {  
    @Override  
    public void transformPage(View view, float position) {  
      // The width feeds the (0,1] branch, which passes pageWidth * -position. For example,
      // position 0.5 on a 400 px page gives -200.
      int pageWidth = view.getWidth();  
      if (position < -1) { // [-Infinity,-1)  
        // This page is way off-screen to the left.  
    	  ViewHelper.setAlpha(view, 0);
      } else if (position <= 0) { // [-1,0]  
        // Use the default slide transition when moving to the left page.  
    	  ViewHelper.setAlpha(view, 1);
    	  ViewHelper.setTranslationX(view, 0);
    	  ViewHelper.setScaleX(view, 1);
    	  ViewHelper.setScaleY(view, 1);
      } else if (position <= 1) { // (0,1]  
        // Fade the page out.  
    	  ViewHelper.setAlpha(view, 1 - position);
          // Counteract the default slide transition  
    	  ViewHelper.setTranslationX(view, pageWidth * -position);
        // Scale the page down (between 0.75 and 1)  
        float scaleFactor =  0.75f
                    + (1 - 0.75f) * (1 - Math.abs(position));  
                // scaleFactor runs from 1 at position 0 down to 0.75 at position 1. For example,
                // position 0.5 gives 0.875.
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);
      } else { // (1,+Infinity]  
        // This page is way off-screen to the right.  
    	  ViewHelper.setAlpha(view, 0);
      }  
    }  
  }
