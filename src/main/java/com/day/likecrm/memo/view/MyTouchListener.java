/*
 * Lets the user push a calendar wrapper upward by dragging, then snaps it fully hidden or fully
 * shown. onTouch acts only while isMonthVisible is true: upward moves that are more vertical than
 * horizontal set the wrapper's top margin to the drag distance, clamped at topEdge. On release,
 * distance and velocity decide between hiding and showing. hideCalendar and showCalendar start a
 * ScrollTask that steps the same layout params between topEdge and bottomEdge on a worker thread,
 * applies each step on the UI thread and then records the new visibility. With the default topEdge
 * of 0, a drag cannot move the margin below 0, so setTopEdge must supply a negative limit first.
 */
package com.day.likecrm.memo.view;

import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;

public class MyTouchListener implements View.OnTouchListener{
    LinearLayout linearWrapper;
    /**
     * Most negative top margin allowed, which is where hideCalendar's animation stops.
     */
    int topEdge;
    /**
     * Largest top margin in ScrollTask; 0 is the fully shown position.
     */
    int bottomEdge=0;
    boolean isMonthVisible=false;
    /**
     * The wrapper's own layout params object, changed in place by drags and by ScrollTask and then
     * reapplied with setLayoutParams.
     */
    LinearLayout.LayoutParams paramsMonthView;
    int screenHeight;
    /** 判断滑动的速度阈值 */
    public static final int SNAP_VELOCITY = 200;
    /**
     * Raw screen coordinate of the gesture start; 0 means no start has been recorded, and
     * ACTION_MOVE then fills it in.
     */
    private float yDown;
    /** 用于计算滑动速度 */
    private VelocityTracker mVelocityTracker;
    private float yUp;
    private float xDown;
    private float xUp;
    private float yMove;
    private float xMove;
    /** Set once a move of the current gesture has changed the calendar's top margin. */
    private boolean isDragged;
    public boolean isMonthVisible(){
        return isMonthVisible;
    }
    public MyTouchListener(LinearLayout linearWrapper,int screenHeight){
        this.linearWrapper=linearWrapper;
        this.screenHeight=screenHeight;
        this.paramsMonthView = (LinearLayout.LayoutParams) linearWrapper.getLayoutParams();
    }

    public void setTopEdge(int topEdge) {
        this.topEdge = topEdge;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is added to the tracker, even while the calendar is hidden, so it holds the
        // whole gesture for the velocity check on release.
        createVelocityTracker(event);
        boolean flag =true;
        // While the calendar is hidden, no gesture is handled, and returning false leaves the
        // event unconsumed.
        if (!isMonthVisible){
            flag = false;
            Log.i("MemoMainFragment", "onTouch ");
        }else{
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    yDown = event.getRawY();
                    xDown = event.getRawX();
                    flag = false;
                    Log.i("MemoMainFragment", "onTouch ACTION_DOWN "+ xDown+","+yDown);
                    break;
                case MotionEvent.ACTION_UP:
                    yUp = event.getRawY();
                    xUp = event.getRawX();
                    Log.i("MemoMainFragment", "onTouch ACTION_UP "+ xUp+","+yUp);
                    // 向Y轴负方向滑动时，决定隐藏还是显示日历
                    if ((yUp - yDown)<0){
                        // 纵向滑动距离大于横向滑动距离
                        if (Math.abs(yUp - yDown) > Math.abs(xUp -xDown)){
                            // Example: with screenHeight 1920, a release 700 px above the start
                            // exceeds 640 and hides the calendar; a 300 px release hides it only
                            // if the vertical speed exceeds SNAP_VELOCITY.
                            if (shouldHideCalendar()) {
                                hideCalendar(); // 隐藏日历
                            } else {
                                showCalendar(); // 显示日历
                            }
                            // The tracker is released only on this path; createVelocityTracker
                            // obtains a new one on the next event.
                            recycleVelocityTracker();
                            flag = true;
                        }else {
                            // Consumes the release only if the last recorded move was mainly
                            // vertical.
                            flag = isMonthVisible&&Math.abs(yMove - yDown)>Math.abs(xMove - xDown);
                            // A drag that moved the calendar but ended mostly sideways opens it again.
                            if (isDragged) {
                                showCalendar();
                            }
                        }
                    }else {
                        flag = isMonthVisible&&Math.abs(yMove - yDown)>Math.abs(xMove - xDown);
                        // A drag that moved the calendar but ended at or below its start opens it
                        // again.
                        if (isDragged) {
                            showCalendar();
                        }
                    }
                    // Resetting the start to 0 lets the next gesture's first move act as its start
                    // if that gesture's ACTION_DOWN never reaches this branch.
                    yDown = 0;
                    xDown =0;
                    isDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    yMove = event.getRawY();
                    xMove = event.getRawX();
                    Log.i("MemoMainFragment", "onTouch ACTION_MOVE "+ xMove+","+yMove);
                    // A zero start means ACTION_DOWN was not recorded, for example because it
                    // arrived while the calendar was hidden, so this move becomes the start and
                    // the distance begins at 0.
                    if (yDown == 0){
                        yDown = yMove;
                    }
                    if (xDown == 0){
                        xDown = xMove;
                    }
                    if ((yMove - yDown)<0){
                        // 纵向滑动距离大于横向滑动距离
                        if (Math.abs(yMove - yDown) > Math.abs(xMove -xDown)) {
                            // Example: a start of 1200 and a move to 900 give -300; with topEdge
                            // -500 the margin becomes -300, and with topEdge -200 it is clamped to
                            // -200.
                            int moveDistanceY = (int) (yMove - yDown);
                            // 按y轴变化距离动态设置日历的上边距，实现拉升效果
                            paramsMonthView.topMargin = moveDistanceY;
                            if (paramsMonthView.topMargin<topEdge){
                                paramsMonthView.topMargin=topEdge;
                            }
                            // 重新设置日历的布局参数
                            linearWrapper.setLayoutParams(paramsMonthView);
                            isDragged = true;
                            flag = true;
                        }else{
                            flag = isMonthVisible&&Math.abs(yMove - yDown)>Math.abs(xMove - xDown);
                        }
                    }else {
                        flag = isMonthVisible&&Math.abs(yMove - yDown)>Math.abs(xMove - xDown);
                    }

                    break;
            }}
        return flag;
    }

    /**
     * 是否应该隐藏日历，根据手指松开时与按下点的纵向距离或滑动速度决定
     *
     * @return 应该隐藏日历返回true，否则返回false
     */
    private boolean shouldHideCalendar() {
        // Subtracting yUp from yDown makes upward travel positive; screenHeight / 3 uses integer
        // division.
        return (yDown - yUp) > screenHeight / 3
                || getScrollVelocity() > SNAP_VELOCITY;
    }
    /**
     * 创建VelocityTracker
     *
     * @param event
     *            载有速度信息的MotionEvent对象
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 获取手指在调整日历时纵向滑动的速度
     *
     * @return 滑动速度，以每秒钟移动了多少像素值为单位。
     */
    private int getScrollVelocity() {
        // Passing 1000 gives pixels per second; the sign is then dropped, so only the speed
        // counts.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getYVelocity();
        return Math.abs(velocity);
    }

    /**
     * 回收VelocityTracker
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
    /**
     * 关闭日历
     */
    public void hideCalendar() {
        // A negative step moves the margin toward topEdge by 30 px per frame.
        new ScrollTask().execute(-30);
    }


    /**
     * 展示日历
     */
    public void showCalendar() {
        new ScrollTask().execute(30);
    }


    /**
     * 定义异步滑动任务
     */
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Counts the frames whose delay is still shrinking.
         */
        int step = 0;

        protected Integer doInBackground(Integer... speed) {
            // Starts from the current margin, so the animation continues from wherever a drag left
            // the wrapper.
            int topMargin = paramsMonthView.topMargin;
            // 根据传入的速度来滚动布局，当滚动到达上边界或下边界，跳出循环。
            while (true) {
                topMargin+= speed[0];
                // The clamped final value is not published here; onPostExecute applies it.
                if (topMargin>bottomEdge){
                    topMargin= bottomEdge;
                    break;
                }
                if (topMargin<topEdge){
                    topMargin= topEdge;
                    break;
                }
                publishProgress(topMargin);
                // 每次循环使线程睡眠一段时间（从13毫秒逐渐减到8毫秒），这样肉眼才能够看到滚动动画。
                int durationTime=(int) (13-step*0.2);
                if (durationTime<8){
                    durationTime=8;
                }else{
                    step++;
                }
                sleep(durationTime);
            }
            // Visibility is set on the worker thread once the loop ends, based only on the
            // direction of the step.
            if (speed[0] > 0) {
                isMonthVisible=true;
            } else {
                isMonthVisible=false;
            }
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            // Runs on the UI thread, where the layout params can be applied to the view.
            paramsMonthView.topMargin=topMargin[0];
            linearWrapper.setLayoutParams(paramsMonthView);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            paramsMonthView.topMargin=topMargin;
            linearWrapper.setLayoutParams(paramsMonthView);
        }

    }
    /**
     * 使当前线程睡眠指定的毫秒数。
     *
     * @param millis
     *            指定当前线程睡眠多久，以毫秒为单位
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
