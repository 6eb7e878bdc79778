/*
 * A horizontal scroll view whose single LinearLayout child holds a menu pane and a content pane
 * side by side. A scrollX of 0 shows the menu, and a scrollX of mMenuWidth hides it. onMeasure
 * sizes both panes once and onLayout scrolls to the hidden position. onTouchEvent tracks the drag
 * direction and, on release, snaps open or closed, while openMenu, closeMenu and toggleMenu do the
 * same from code. onScrollChanged transforms the panes according to attr_style. MENU_IS_OPEN and
 * the overlay view cen are kept in step: cen is visible only while open, and tapping it closes the
 * menu.
 */
package com.qualavel.yccitizen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.qualavel.yccitizen.R;
import com.nineoldandroids.view.ViewHelper;

public class SlidingMenu extends HorizontalScrollView {

   // Space left to the right of the open menu
   public int attr_menuMarginRight = 90;
   // Scroll animation style (1: none, 2: translate, 3: translate, scale and fade)
   public int attr_style = 3;
   /**
    * Read from the default display, so the panes are sized to the screen, not to this view's
    * parent.
    */
   private int mScreenWidth;
   private View cen;
   private LinearLayout mWapper;
   private ViewGroup mMenu;
   private ViewGroup mContent;
   /**
    * The menu width is also the scrollX at which the menu is fully hidden; for example, 1080 - 90
    * = 990.
    */
   private int mMenuWidth;
   // Ensures the one-time setup in onMeasure
   private boolean once = true;
   public boolean MENU_IS_OPEN = false;

   // Direction of the current drag: true means towards opening
   private boolean TOUCH_INTENT = false;
   /**
    * Tells whether baselines exist for the current gesture. When this view intercepts a gesture
    * midway, the ACTION_DOWN went to a child, so onTouchEvent first sees an ACTION_MOVE.
    */
   private boolean ACTION_DOWN_EVENT = false;
   /**
    * The furthest scrollX reached so far in the opening direction: the minimum while closed and
    * the maximum while open. A move back past it flips TOUCH_INTENT.
    */
   private int relativeX;
   private int startScrollX;

   public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      mGestureDetector = new GestureDetector(context, new YScrollDetector());
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
            R.styleable.SlidingMenu, defStyle, 0);
      // Only attributes set in XML are visited, so without menuMarginRight the field keeps 90 and
      // is used as pixels. The dp conversion applies only as the fallback of
      // getDimensionPixelSize.
      int n = a.getIndexCount();
      for (int i = 0; i < n; i++) {
         int attr = a.getIndex(i);
         switch (attr) {
            case R.styleable.SlidingMenu_menuMarginRight:
               attr_menuMarginRight = a.getDimensionPixelSize(attr,
                     (int) TypedValue.applyDimension(
                           TypedValue.COMPLEX_UNIT_DIP, attr_menuMarginRight,
                           context.getResources().getDisplayMetrics()));
               break;
            case R.styleable.SlidingMenu_style:
               // A value that is present but not an integer falls back to style 1.
               attr_style = a.getInt(attr, 1);
               break;

            default:
               break;
         }
      }
      a.recycle();

      WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics outMetrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(outMetrics);
      mScreenWidth = outMetrics.widthPixels;
   }

   /**
    * The gesture detector returns onScroll's result, so a move is intercepted only when the scroll
    * view would take it and the motion is mostly horizontal.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      // Intercept only mostly horizontal scrolls
      return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
   }

   private GestureDetector mGestureDetector;

   class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
         // Horizontal wins only if it exceeds 1.4 times the vertical distance. For example, dx=10
         // and dy=7 gives 9.8 < 10, which is intercepted; dy=8 gives 11.2, which is not.
         return Math.abs(distanceY) * 1.4f < Math.abs(distanceX);
      }
   }

   public SlidingMenu(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SlidingMenu(Context context) {
      this(context, null);
   }

   /**
    * Sets the menu and content widths once and lets the content overlay close the menu.
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Runs once and needs child 0 to be a LinearLayout holding the menu at index 0 and the
      // content at index 1, with a view R.id.cen inside the content. Otherwise a cast or a null
      // dereference fails here.
      if (once) {
         once = false;
         mWapper = (LinearLayout) getChildAt(0);
         mMenu = ((ViewGroup) mWapper.getChildAt(0));
         mContent = ((ViewGroup) mWapper.getChildAt(1));

         // The chained assignment sets both the menu's layout width and mMenuWidth before
         // super.onMeasure measures with them.
         mMenuWidth = mMenu.getLayoutParams().width = mScreenWidth - attr_menuMarginRight;
         mContent.getLayoutParams().width = mScreenWidth;

         cen = mContent.findViewById(R.id.cen);
         cen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
               closeMenu();
            }
         });

      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      // Each layout change scrolls to the hidden position and closes the menu.
      if (changed) {
         // Hide the menu
         this.scrollTo(mMenuWidth, 0);
         MENU_IS_OPEN = false;
         cen.setVisibility(GONE);
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      boolean flag = true;
      switch (ev.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // 按钮按下
            ACTION_DOWN_EVENT = true;

            relativeX = getScrollX();
            startScrollX = getScrollX();
            break;
         case MotionEvent.ACTION_MOVE:
            // 重置
            if (!ACTION_DOWN_EVENT) {
               ACTION_DOWN_EVENT = true;
               if (MENU_IS_OPEN) {
                  // 拉开
                  relativeX = 0;
                  startScrollX = 0;
               } else {
                  relativeX = mMenuWidth; startScrollX = mMenuWidth;
               }
            }

            // 注意打开menu的时候是从左至右
            if (!MENU_IS_OPEN) {
               // While closed, opening decreases scrollX. For example, dragging from 990 to 900
               // sets the intent to opening and relativeX to 900; moving back to 920 sets the
               // intent to closing.
               if (relativeX > getScrollX()) {
                  TOUCH_INTENT = true;
                  relativeX = getScrollX();
               } else if (relativeX != getScrollX()) {
                  TOUCH_INTENT = false;
               }
            } else {
               // While open, closing increases scrollX, so the maximum is tracked and a drop below
               // it means opening.
               if (getScrollX() > relativeX) {
                  TOUCH_INTENT = false;
                  relativeX = getScrollX();
               } else if (relativeX != getScrollX()) {
                  TOUCH_INTENT = true;
               }
            }
            break;
         case MotionEvent.ACTION_UP:
            ACTION_DOWN_EVENT = false;

            int scrollX = getScrollX();

            // A drag of at least 50 pixels in the opening direction opens regardless of position;
            // for example, a start at 990 and a release at 930.
            if (!MENU_IS_OPEN && TOUCH_INTENT && startScrollX - scrollX>=50) {
               // 将要拉开
               System.out.println(" TO OPEN ");
               this.openMenu();
               return flag;
            }


            // Mirror of the flick rule for closing: the menu is open, the drag was closing, and
            // scrollX grew by at least 50.
            if (MENU_IS_OPEN && !TOUCH_INTENT && scrollX - startScrollX>=50) {
               System.out.println(" TO CLOSE ");
               this.closeMenu();
               return flag;
            }

            // Otherwise snap open or closed depending on how far the menu was dragged
            int targetOfScrollX;
            // Releasing below the target opens the menu, and releasing at or above it closes the
            // menu. The target moves with the drag direction: 0.7 while closed and opening, 0.3
            // while open and closing, otherwise 0.5. For example, with a width of 990, 0.7 gives
            // 693.
            if (!MENU_IS_OPEN) {
               if (TOUCH_INTENT) {
                  targetOfScrollX = (int) (mMenuWidth * 0.7f);
               } else {
                  targetOfScrollX = (int) (mMenuWidth * 0.5f);
               }
            } else {
               if (TOUCH_INTENT) {
                  targetOfScrollX = (int) (mMenuWidth * 0.5f);
               } else {
                  targetOfScrollX = (int) (mMenuWidth * 0.3f);
               }
            }

               if (scrollX >= targetOfScrollX) {
                  MENU_IS_OPEN = false;
               } else {
                  MENU_IS_OPEN = true;
               }

            // cen visibility follows the new state, so the overlay catches taps only while the
            // menu is open.
            if (MENU_IS_OPEN) {
               smoothScrollTo(0, 0);
               cen.setVisibility(VISIBLE);
            } else {
               smoothScrollTo(mMenuWidth, 0);
               cen.setVisibility(GONE);
            }
            return flag;
      }
      // DOWN and MOVE go to the scroll view so it actually scrolls. UP returns earlier without
      // calling super, so its fling handling never runs on release.
      flag = super.onTouchEvent(ev);
      return flag;
   }

   public void toggleMenu(){
      if(MENU_IS_OPEN){
         closeMenu();
      }else {
         openMenu();
      }
   }
   /**
    * 打开SlidingMenu
    */

   public void openMenu() {
      // The guard makes repeated calls no-ops; closeMenu uses the same pattern.
      if (MENU_IS_OPEN == false) {
         // 将SlidingMenu显示出来
         this.smoothScrollTo(0, 0);
         MENU_IS_OPEN = true;
         cen.setVisibility(VISIBLE);

      }
   }

   public void closeMenu() {
      if (MENU_IS_OPEN) {
         // 将SlidingMenus收起来
         smoothScrollTo(mMenuWidth, 0);
         MENU_IS_OPEN = false;
         cen.setVisibility(GONE);
      }
   }

   /**
    * Animates menu and content while scrolling, according to attr_style.
    */
   @SuppressWarnings("deprecation")
   @SuppressLint("NewApi")
   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
      super.onScrollChanged(l, t, oldl, oldt);

         // Any other style value, including the fallback 1, leaves both panes untransformed while
         // scrolling.
         if (attr_style == 2) {
            float scale = l * 1.0f / (mMenuWidth);

            ViewHelper.setTranslationX(mMenu, l * 0.8f);
         } else if (attr_style == 3) {
            // scale runs from 0 when open to 1 when hidden. At l=495 with a width of 990: menu
            // scale 0.85, menu alpha 0.55, content scale 0.9. Translating the menu by 0.8*l makes
            // it move slower than the content.
            float scale = l * 1.0f / (mMenuWidth);
            ViewHelper.setTranslationX(mMenu, l * 0.8f);
            float mmScale =( 1 -scale*0.3f );
            ViewHelper.setScaleX(mMenu, mmScale);

            ViewHelper.setScaleY(mMenu, mmScale);

            ViewHelper.setAlpha(mMenu, 1-0.9f*scale);

            float mcScale = 0.8f + 0.2f * scale;
            ViewHelper.setScaleX(mContent, mcScale);
            ViewHelper.setScaleY(mContent, mcScale);


            // The pivots sit on the left edge at mid-height, so both panes shrink toward their
            // left centre instead of their middle.
            ViewHelper.setPivotX(mMenu,0);
            ViewHelper.setPivotY(mMenu, mMenu.getHeight()/2);
            ViewHelper.setPivotX(mContent, 0);
            ViewHelper.setPivotY(mContent, mContent.getHeight()/2);
         }

   }

   /**
    * Resets the animated properties of menu and content.
    */
   public void reset() {
      // Returns alpha, translationX and scale of both panes to identity values; a later scroll
      // with style 2 or 3 applies them again.
      ViewHelper.setAlpha(mContent, 1.0f);
      ViewHelper.setTranslationX(mContent, 0.0f);
      ViewHelper.setScaleX(mContent, 1.0f);
      ViewHelper.setScaleY(mContent, 1.0f);

      ViewHelper.setAlpha(mMenu, 1.0f);
      ViewHelper.setTranslationX(mMenu, 0.0f) ;
      ViewHelper.setScaleX(mMenu, 1.0f);
      ViewHelper.setScaleY(mMenu, 1.0f);
   }

}
