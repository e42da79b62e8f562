/*
 * Fades and shifts ViewPager pages by their offset from the centred slot, correcting for the
 * pager's right padding and page margin.
 */
package com.day.likecrm.common.view;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 视图切换淡入淡出动画实现类
 *
 * @ClassName: FadeViewPagerTransformer
 * 
 */
public class FadeViewPagerTransformer implements ViewPager.PageTransformer {
	
	  @TargetApi(11)  
      @Override  
      public void transformPage(View view, float position) {  
          
          float alpha = 0;  
          // Offset is corrected by the right padding as a fraction of page width, e.g. padding 100
          // on a 400 px page subtracts 0.25.
          position = position - (float)((ViewPager)view.getParent()).getPaddingRight()/view.getWidth();    
          if (position <= -1.0f || position >= 1.0f) {  
              view.setAlpha(0.0f);  
              view.setTranslationX(0.0f);  
          } else if (position < 0.0001f && position > -0.0001f) {  
              view.setAlpha(1.0f);  
              view.setTranslationX(1.0f);   
          } else {  
              // position: -1 ~ -0.0001  /  0.0001 ~ 1  
              alpha  = position  / (1 - (-(float)((ViewPager)view.getParent()).getPageMargin()/view.getWidth()));  
              if (alpha <= 0) {  
                  alpha += 1;  
              } else {  
                  alpha = 1 - alpha;  
              }  
              // alpha: 0 ~ 1 
              view.setAlpha(alpha);  
              // translationX: 0 ~ 视图宽度   当前面视图移动时，则往左边移动， 后面的视图则从右边过来
              view.setTranslationX(-position * (view.getWidth() / 1.5f));
          }  
      }  
}
