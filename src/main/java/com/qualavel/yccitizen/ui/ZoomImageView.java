/*
 * Shows a drawable through an image Matrix that can be pinch-zoomed, dragged and double-tap
 * zoomed. On the first global layout with a drawable, onGlobalLayout fits and centers the image
 * and derives the scale bounds, and later gestures rely on those values. onTouch sends each event
 * to the double-tap detector first; if that does not consume it, it goes to the pinch detector and
 * the drag and parent hand-off logic. Every change is posted onto the shared matrix and shown with
 * setImageMatrix. Border correction either applies at once or runs through the two animation
 * Runnables, whose flags block touch input while they run.
 */
package com.qualavel.yccitizen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 1,缩放范围为初始比例的0.4倍到4倍 2,在宽或高大于控件时，移动后让边界贴在控件上
 * 3,当图片小于控件的时候居中显示
 */
public class ZoomImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener,
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    // 能用到的控件的宽，高
    private int width;
    /**
     * Together with width, set from getWidth/getHeight only on the first successful layout; every
     * border, centering and parent hand-off check compares the mapped image rect against these.
     */
    private int height;
    // 缩放的初始化值是加载时的图片是否过大或过小的情况，放大或缩小的值
    private float scale_init;
    // 缩放手势Detector
    private ScaleGestureDetector scaleGestureDetector;
    // 双击手势Detector
    GestureDetector gestureDetector;
    /**
     * Becomes true only once a layout finds a drawable, so a layout before the image is set leaves
     * it false and the fit is retried on the next layout.
     */
    private boolean once;
    // 放大最大放大最小
    private float scale_max, scale_min, scale_mid;
    /**
     * Holds the whole displayed transform: gestures and animations post onto it and then push it
     * with setImageMatrix, and getScale reads it back.
     */
    private Matrix matrix = new Matrix();

    // 创建 缩放的Detector的时候判断是否是移动
    private boolean isCanDrag;
    /**
     * Minimum distance in pixels a finger centroid must move before a drag starts.
     */
    private int touchSlop;
    /**
     * Centroid and pointer count from the previous event; prevPointCount is reset to 0 on up or
     * cancel so the next touch re-seeds the centroid.
     */
    private float prevX, prevY, prevPointCount;
    
    //时间值来控制两个viewpager的事件
    private long timer;
    // 判断动画是否正在进行,防止用户点击次数过多，导致当前获取的图片缩放数据一直紊乱
    private boolean AnimScaleRunning;
    /**
     * Set when an AnimTranslateRunnable is built and cleared when it finishes; while either
     * animation flag is set, onTouch ignores events.
     */
    private boolean AnimTransRuning;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX); // 相当于控件给你一个神的权利 我想放大就放大 我想缩小就缩小
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 缩放手势类对外接口的引用
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        // 双击监听
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
               // A double tap is ignored while a scale animation runs. Otherwise each new target
               // would start from a half-animated scale. It is also ignored before the initial fit
               // (scale_init 0), which has no target to scale to.
               if(!AnimScaleRunning && scale_init != 0){
              
                   float scale = getScale();
                   float x = e.getX();
                   float y = e.getY();
                   // Toggles between two levels, e.g. with scale_init 0.5 and scale_mid 1.0, a tap
                   // at 0.8 animates up to 1.0 around the tap point, and a tap at 1.0 or more
                   // animates back to 0.5.
                   if (scale < scale_mid) {
                       postDelayed(new AnimScaleRunnable(scale_mid, x, y), 16);
                   } else {
                       postDelayed(new AnimScaleRunnable(scale_init, x, y), 16);
                   }
               }
                // Returning true makes gestureDetector.onTouchEvent report the event as handled,
                // so onTouch skips pinch and drag handling for it.
                return true;
            }
        });
        setOnTouchListener(this);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener registered in onAttachedToWindow, so a detached view gets no more
        // layout callbacks.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * 首次布局时根据控件和图片的大小计算初始缩放比例并居中显示
     */
    @Override
    public void onGlobalLayout() {
        if (!once) {
            width = getWidth();
            height = getHeight();
            
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            
            float scale = 1.0f;

            // Only wider than the view fits the width, only taller fits the height, larger in both
            // takes the smaller ratio so the whole image fits, and fitting in both scales to the
            // view width; e.g. view 1080x1920 with image 2160x1000 gives 0.5, with image 540x800
            // gives 2.0.
            if (dw > width && dh < height) {
                scale = width * 1.0f / dw;
            }
            if (dh > height && dw <= width) {
                scale = height * 1.0f / dh;
            }

            if (dw > width && dh > height) {
                scale = Math.min(width * 1.0f / dw, height * 1.0f / dh);
            }

            if (dw <= width && dh <= height) {
                scale = width * 1.0f / dw;
            }

            // All bounds are relative to the fit, e.g. scale_init 0.5 gives min 0.2, mid 1.0 and
            // max 2.0.
            scale_init = scale;
            scale_min = scale * 0.4f;
            scale_mid = scale * 2.0f;
            scale_max = scale * 4.0f;

            // 将图片移到控件的中心
            int dx = (width - dw) / 2;
            int dy = (height - dh) / 2;

            matrix.postTranslate(dx, dy);
            // 以控件中心为重心缩放到初始比例
            matrix.postScale(scale_init, scale_init, width / 2, height / 2);
            setImageMatrix(matrix);
            once = true;
        }
    }

    /**
     * 返回当前的拉伸和缩小的值
     */
    public float getScale() {
        // Every postScale in this class uses the same factor on both axes, so MSCALE_X stands for
        // the scale in both directions.
        float[] values = new float[9];
        matrix.getValues(values);
        // 当前的缩放的值
        return values[Matrix.MSCALE_X];
    }

    // scaledetector.onTouchEvent(event);会触发 触屏事件
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }
    
    // 缩放
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        // getscalefactor 当前event事件的距离/上一个值event距离 = this 缩放的距离
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Acts only when the gesture moves toward the allowed range, then clamps the factor; e.g.
        // at scale 1.9 with max 2.0, factor 1.1 would give 2.09, so it becomes 2.0/1.9 ≈ 1.053 and
        // lands exactly on max.
        if ( (scale < scale_max && scaleFactor > 1.0f) || ( scale > scale_min && scaleFactor < 1.0f) ) {

            if (scale * scaleFactor < scale_min) {
                scaleFactor = scale_min / scale;
            }
            if (scale * scaleFactor > scale_max) {
                scaleFactor = scale_max / scale;
            }
            // 不用考虑累积的几次的缩放的倍数，只是根据两次的距离差 来分step的放大缩小
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // 防止缩放的时候 ，图片边际大于屏幕的边界
            checkBorderAndCenterWhenThranslateAndScale(false);
            setImageMatrix(matrix);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
    /**
     * 获取缩放图片矩阵边界区域的值
     */
    private RectF getMatriRectF(){
        // Maps the drawable's intrinsic bounds through the matrix to get its on-screen rect in
        // view coordinates; with no drawable the rect stays at zero size.
        Matrix m = matrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if(null != d){
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rectF);
        }
        return rectF;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Taken before this event is processed, so drag limits and the parent hand-off use the
        // image position from before any scaling this event causes.
        RectF rectF = getMatriRectF();
        //防止双击的时候 //执行缩放动画，和粘贴平移
        if( AnimScaleRunning || AnimTransRuning){
        }else{
            //在双击的移动屏幕的中心事件中，消化掉移动事件和缩放事件的执行
            if(gestureDetector.onTouchEvent(event)){
            }else{
                //缩放手势的检测移动执行
                scaleGestureDetector.onTouchEvent(event);
                // Averaging all pointers makes a drag follow the centroid of every finger on
                // screen.
                float x = 0;
                float y = 0;
                //将所有的手指的 矩阵和.
                final int pointCount = event.getPointerCount();
                for ( int i = 0; i < pointCount; i++) {
                    x += event.getX(i);
                    y += event.getY(i);
                }
                //获取到的所有手指的中间的位置
                x = x / pointCount;
                y = y / pointCount;
                
                //如果是单点触模的时候，并且已经放大了，那么就需要解决viewpager事件的想起事件的分发问题
                if(pointCount <= 1){
                    float dx = prevX - x;
                    float dy = prevY - y;
                    
                    // Only mostly horizontal moves count (|dx| > 0.7·|dy|); dx here is previous
                    // minus current, so a positive value means the finger moved left.
                    if(Math.abs(dx) > Math.abs(dy) * 0.7f){
                        //向左滑动时，图片right大于控件的宽度时，事件交给了当前控件，否则事件交给了viewpager
                        if(dx > 0){
                            // If the image's right edge is at or inside the view's right edge and
                            // the image fills at least one dimension, the parent may intercept and
                            // take the swipe; otherwise this view keeps the events. The timer
                            // limits these requests to one every 200 ms.
                            if(width >= (int)rectF.right){
                                if((int)rectF.width() >= width || (int)rectF.height() >= height){
                                    if(System.currentTimeMillis()-timer >= 200){
                                        getParent().requestDisallowInterceptTouchEvent(false);
                                    System.out.println("<<< viewpager <<<");
                                    timer = System.currentTimeMillis();
                                    }
                                }
                            }else{
                                if(System.currentTimeMillis()-timer >= 200){
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                    timer = System.currentTimeMillis();
                                }
                            }
                        }else if(dx < 0){
                            // Mirror of the leftward case: the left edge at or past the view's
                            // left edge lets the parent intercept a rightward swipe.
                            if( (int)rectF.left >= 0){
                                if((int)rectF.width() >= width || (int)rectF.height() >= height){
                                    if(System.currentTimeMillis()-timer >= 200){
                                        getParent().requestDisallowInterceptTouchEvent(false);
                                        System.out.println(">>> viewpager >>>");
                                        timer = System.currentTimeMillis();

                                    }
                                }
                            }else{
                                if(System.currentTimeMillis()-timer >= 200){
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                    timer = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                }
                
                /***
                 * 当两个不同的手指触发两次之后，第一个手指离开 ，那么就就就看到屏幕上只剩下一个手指触模事件
                 * 当离开的时候，触发模拟将屏幕上的手指的紧贴图片 弄到了图片 由点将图片带走的事件，然后猛地有将手指抬起，就像将图片给点起来一样
                 */
                if (prevPointCount != pointCount) {
                    // A change in finger count re-seeds the centroid and requires the slop again,
                    // so lifting one of two fingers does not jump the image by the centroid shift.
                    isCanDrag = false;
                    prevX = x;
                    prevY = y;
                }
                // 两触摸之间的size = 点的个数。
                prevPointCount = pointCount;
                
                // getAction keeps the pointer-index bits, so only the last finger lifting, a
                // cancel or a move reach these cases.
                switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:{
                    //当前缩放比
                    float scale = getScale();
                    // A release below the initial fit animates back to scale_init about the last
                    // centroid, and the edge correction is also animated rather than applied at
                    // once.
                    if(scale < scale_init){
                        postDelayed(new AnimScaleRunnable(scale_init, x, y), 16);
                    }
                    //边际执行动画，必须要 event.getX(); 方法 来获取手指离开的最后一次的落点，或者是触摸点       
                    checkBorderAndCenterWhenThranslateAndScale(true);
                    prevPointCount = 0;
                }
                    break;
                case MotionEvent.ACTION_MOVE:{
                    // 判断是否满足移动的可能
                    float dx = x - prevX;
                    float dy = y - prevY;
                    
                    // 没有满足移动时 ，和没有放大的时候，是不执行移动效果
                    if(isCanDrag == false){
                        // The slop is checked only until one move passes it; after that, every
                        // move drags until the finger count changes.
                        isCanDrag = isMove(dx, dy);
                    }
                    if (isCanDrag) {
                        if (getDrawable() != null) {
                            // 图片宽或高不大于控件时，不在该方向上移动
                            if (rectF.width() < width + 1) {
                                dx = 0;
                            }
                            if (rectF.height() < height + 1) {
                                dy = 0;
                            }
                            // Moves are not clamped here, so edges can be pulled past the view
                            // until the release animates them back.
                            matrix.postTranslate(dx, dy);
                            setImageMatrix(matrix);
                        }
                    }
                    //纪录一下上一次触摸的冲动距离
                    prevX = x;
                    prevY = y;
                }
                    break;
                }
            }
        }
        // Always consuming keeps the whole gesture stream coming to this view.
        return true;
    }

    /**
     *     触摸的移动距离大于touchSlop时才可以移动
     */
    private boolean isMove(float dx,float dy){
        // Euclidean distance, e.g. with slop 8 a move of (6, 6) measures about 8.49 and starts a
        // drag.
        return Math.sqrt(dx*dx + dy*dy) > touchSlop;
    }
    /**
     * 校正边界：图片大于控件时让边界贴在控件上，小于控件时居中
     */
    private void checkBorderAndCenterWhenThranslateAndScale(boolean updateMatrix) {
        // 这个矩阵框代表当前的图片场景
        RectF rectF = getMatriRectF();
        float deltaX = 0;
        float deltaY = 0;
        // An image at least as large as the view on an axis has a gap-side edge pulled back flush,
        // with left and top checked first.
        if (rectF.width() >= width) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            } else if (rectF.right < width) {
                deltaX = width - rectF.right;
            }
        }
        if (rectF.height() >= height) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            } else if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }
        }
        if (rectF.width() < width) {
            // A smaller image is centered: view width 1080 and rect 200..800 gives 540 − 800 + 300
            // = 40, moving it to 240..840.
            deltaX =  (width/2.0f - rectF.right + rectF.width()/2);
        }
        if (rectF.height() < height) {
            deltaY = (height/2.0f - rectF.bottom + rectF.height()/2);
        }

        // True schedules an animated move; false posts the offset straight onto the matrix and
        // leaves the caller to call setImageMatrix.
        if(updateMatrix){
            postDelayed(new AnimTranslateRunnable(deltaX, deltaY), 20);
        }else{
            matrix.postTranslate(deltaX, deltaY);
        }
    }
    
    /**
     * 当view被重复切换的时候必须要恢复图片初始化的值
     * @param imgs 未使用
     */
    public void resetUI(int imgs) {
        // A scale_init of 0 means the initial fit has not been computed, so nothing is restored.
        if (getScale() != scale_init && scale_init != 0) {
            if (scale_init != 0) {
                System.out.println("scale_init" + scale_init);
                // Animates back to the initial fit around the view's center.
                postDelayed(new AnimScaleRunnable(scale_init, width / 2, height / 2), 10);
            }
        } else {
            Log.e("_tag_", "" + scale_init);
        }
    }

    /**
     * Steps the matrix toward the computed offset by at most 40 px per axis every 10 ms, tracking
     * progress in trans_temp, then re-applies border correction directly.
     */
    private class AnimTranslateRunnable implements Runnable {
        private float trans_temp_x,trans_temp_y, dx,dy,
        trans_target_x, trans_target_y;
        private float move = 40;
        public AnimTranslateRunnable (float trans_target_x,float trans_target_y) {
            AnimTransRuning = true;
            this.trans_target_x = trans_target_x;
            this.trans_target_y = trans_target_y;
            
            // The sign of the target picks the step direction; e.g. a target of -100 moves by -40,
            // -40, then -20, with the last step shortened in run.
            if(trans_target_x > 0){
                dx = move;
            }else if(trans_target_x == 0){
                dx = 0;
            }else if(trans_temp_x == trans_target_x){
                dx = 0;
            } else{
                dx = -move;
            }
            
            if(trans_target_y > 0){
                dy  = move;
                if(trans_target_y - trans_temp_y < move){
                    dy = trans_target_y - trans_temp_y;
                }
            }else if(trans_target_y == 0){
                dy = 0;
            }else if(trans_temp_y == trans_target_y){
                dy = 0;
            }else{
                dy = -move;
            }
        }

        @Override
        public void run() {
            // Ends once both running totals reach their targets, which is possible because the
            // last step on each axis is set to the remaining distance.
            if(trans_temp_x == trans_target_x && trans_temp_y == trans_target_y){
                AnimTransRuning = false;
                checkBorderAndCenterWhenThranslateAndScale(false);
                setImageMatrix(matrix);

            }else{
                if (Math.abs(trans_target_x - trans_temp_x) < Math.abs(dx)){
                    dx = trans_target_x - trans_temp_x;
                }
                if (Math.abs(trans_target_y - trans_temp_y) < Math.abs(dy)){
                    dy = trans_target_y - trans_temp_y;
                }
                trans_temp_x += dx;
                trans_temp_y += dy;
                matrix.postTranslate(dx, dy);
                setImageMatrix(matrix);
                postDelayed(this, 10);
            }
        }
    }

    /**
     * Multiplies the scale by 1.07 or 0.93 about (x, y) every 16 ms until it passes the target,
     * then applies one corrective factor to land on it exactly.
     */
    private class AnimScaleRunnable implements Runnable {
        // 此时缩放的中心点
        private float x, y;

        // 缩放的目标值
        private  float scale_target;

        private  float scale_temp;

        private final float BIGGER = 1.07f;
        private final float SMALL = 0.93f;

        public AnimScaleRunnable(float scale_target, float x, float y) {
            this.scale_target = scale_target;
            this.x = x;
            this.y = y;
            
            // 根据当前比例决定每一步是放大还是缩小
            if (getScale() < scale_target) {
                scale_temp = BIGGER;
            }else if(getScale() > scale_target){
                scale_temp = SMALL;
            }
            // Setting the flag when the Runnable is built blocks touches and further double taps
            // from the moment it is scheduled, not only once it runs.
            AnimScaleRunning = true;
        }

        @Override
        public void run() {
            //正在缩放 ,只要是动画执行  使用上一次的结果绘制新的值
            matrix.postScale(scale_temp, scale_temp, x, y);
            //调整边距
            checkBorderAndCenterWhenThranslateAndScale(false);
            setImageMatrix(matrix);
            // 缩放是没有顺序的，只要是match中scale_x的中间值和目标值差极小的值的时候，那么就赶紧插值结束 赋值
             float scale_now = getScale();
            // Keeps stepping while the scale has not yet passed the target in the chosen
            // direction.
            if ((scale_temp > 1 && scale_now < scale_target) || (scale_temp < 1 && scale_now > scale_target)) {
                postDelayed(this, 16);
            } else {
                // Corrects the overshoot; e.g. going from 0.5 to 1.0, eleven steps reach about 0.5
                // × 2.105 = 1.052, and the factor 1.0/1.052 ≈ 0.95 brings it back to 1.0.
                float scale = scale_target / scale_now;
                matrix.postScale(scale, scale, x, y);
                // 校验边界修整位置 .
                checkBorderAndCenterWhenThranslateAndScale(false);
                setImageMatrix(matrix);
                AnimScaleRunning = false;
            }
        }
    }
}
