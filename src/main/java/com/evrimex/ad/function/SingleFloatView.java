/*
 * Shows a draggable floating ball over the game activity as an attached-dialog window that uses
 * the activity's window token. show inflates the view and prepares layout params and touch
 * handling, then GetTokenRunnable polls for the token every 500 ms and adds the view once it has
 * one. Dragging moves the ball inside the screen, a quick tap calls the listener's onClick, and
 * any other release snaps the ball to the nearer side with a timer animation. A delayed HIDE_ORDER
 * message on the handler later pushes the ball partly off-screen, and a release on the half-hidden
 * ball slides it back out. borderState tracks FULL, SIDE and HALF through these steps.
 */
package com.evrimex.ad.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evrimex.base.R;
import com.evrimex.inter.i.IFloatingListener;
import com.evrimex.util.Worker;

import java.util.Timer;
import java.util.TimerTask;

public final class SingleFloatView {

    private final Activity mActivity;

    private View mPopView;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mBallParams;

    /**
     * Bound to the looper of the thread that builds this object; the hide message and the
     * animation's layout updates both run there.
     */
    private final Handler mHandler;

    /**
     * Recreated on each snap; the previous timer is cancelled first.
     */
    private Timer mAnimationTimer;

    private AnimationTimerTask mAnimationTask;

    /**
     * Kept in a field so the runnable can repost itself while the token is missing.
     */
    private GetTokenRunnable mGetTokenRunnable;

    private final int COMMON_DELAY = 500;

    private final int HIDE_ORDER = 5;

    private float mPrevX;

    private float mPrevY;

    /**
     * Compared with the release time to tell a tap (under 150 ms) from a drag.
     */
    private long mLastTouchDownTime;

    /**
     * Last accepted tap, for the 1000 ms double-tap filter.
     */
    private long mLastClickTime;

    /**
     * Set on the first show and not cleared in this class, so later show calls do nothing.
     */
    private boolean isShowBall = false;

    private int mScreenWidth;

    private int mScreenHeight;

    private IFloatingListener mFloatListener;

    private enum EBallState{
        HALF,SIDE,FULL
    }

    private float stickBorderX;

    /**
     * Side chosen by checkDirection on each release; true by default, so a hide before any release
     * pushes the ball to the left.
     */
    private boolean isNearLeft = true;

    /**
     * -1 marks the borders as not yet computed; initBorder fills both once from the view width.
     */
    private int mBorderLeft = -1;
    private int mBorderRight;

    private EBallState borderState = EBallState.FULL;

    public SingleFloatView() {
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HIDE_ORDER) {
                    ballActionSide();
                }
            }
        };

        mActivity = Worker.gameActivity();
    }

    /**
     * Default listener shows a contact toast on tap and does nothing on close.
     */
    public void show() {
        show(new IFloatingListener() {
            @Override
            public void onClick() {
                Toast.makeText(Worker.gameContext(), "联系客服：\nsupport@studio.example", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onClose() {

            }
        });

    }

    /**
     * The view is not added here: it is added at least 500 ms later by GetTokenRunnable.
     */
    public void show(IFloatingListener listener) {
        if (isShowBall) {
            return;
        }

        isShowBall = true;
        initWork();
        mGetTokenRunnable = new GetTokenRunnable(mActivity);
        mHandler.postDelayed(mGetTokenRunnable, COMMON_DELAY);
        mFloatListener = listener;
    }

    /**
     * initDrag and initLayoutParams use the view from initView, so it must run first.
     */
    private void initWork() {
        initView();
        initWindowManager();
        initLayoutParams();
        initDrag();
    }

    private void initView() {
        mPopView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_sy_floating, null);
    }

    private void initWindowManager() {
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
    }

    private void initLayoutParams() {
        mScreenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        // The attached-dialog type needs the activity token set later. FLAG_NOT_FOCUSABLE leaves
        // key input with the activity, and FLAG_LAYOUT_NO_LIMITS lets x go negative for the
        // half-hide.
        mBallParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mBallParams.gravity = Gravity.TOP | Gravity.START;
        mBallParams.x = 0;
        // Starts at the left edge a third of the way down, e.g. y = 640 on a 1920 px tall screen.
        mBallParams.y = mScreenHeight / 3;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initDrag() {
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        ballDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ballMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        ballOut(event);
                        break;
                    default:
                        break;
                }
                v.performClick();
                return false;
            }
        });
    }

    private void ballDown(MotionEvent event){
        mLastTouchDownTime = getNow();
        mPrevX = event.getRawX();
        mPrevY = event.getRawY();
    }

    /**
     * Raw deltas are added to int fields, so fractions are truncated, e.g. moving from 100 to
     * 112.7 adds 12. x is clamped to [0, screen width - view width] and y to [0, screen height -
     * twice the view height], so a drag never leaves x negative.
     */
    private void ballMove(MotionEvent event){
        float curtX = event.getRawX();
        float curtY = event.getRawY();
        float moveX = curtX - mPrevX;
        float moveY = curtY - mPrevY;
        mBallParams.x += moveX;
        mBallParams.y += moveY;
        mPrevX = curtX;
        mPrevY = curtY;

        int maxX = mScreenWidth - mPopView.getWidth();
        if(mBallParams.x < 0){
            mBallParams.x = 0;
        }else if(mBallParams.x > maxX){
            mBallParams.x = maxX;
        }

        int maxY = mScreenHeight - mPopView.getHeight() * 2;
        if(mBallParams.y < 0){
            mBallParams.y = 0;
        }else if(mBallParams.y > maxY){
            mBallParams.y = maxY;
        }

        //move ASAP
        mWindowManager.updateViewLayout(mPopView, mBallParams);
    }

    /**
     * A tap handled by clickFlow returns early and keeps its new hide message. Any other release
     * cancels pending hides, picks the side from the release x, then slides the ball out or snaps
     * it.
     */
    private void ballOut(MotionEvent event){
        if (clickFlow()) {
            return;
        }
        deleteMessage();
        checkDirection((int) event.getRawX());
        boolean bNeedStick = true;
        if (borderState == EBallState.FULL || borderState == EBallState.SIDE) {
            bNeedStick = true;
        } else{
            // A tap on the half-hidden ball arrives here because clickFlow returns false in HALF.
            // On the left, x = mBorderLeft (say -60) is below 0 and spreading by -60 moves it to
            // 0; on the right, x = mBorderRight (say 1040) moves to 980.
            if(isNearLeft){
                if(mBallParams.x < stickBorderX){
                    //tangent
                    bNeedStick = false;
                    ballActionSpread(- hiddenBallWidth());
                }
            }else{
                if(mBallParams.x == stickBorderX){
                    //tangent
                    bNeedStick = false;
                    ballActionSpread(hiddenBallWidth());
                }
            }
        }
        if(bNeedStick){
            ballActionAttach();
        }
    }

    /**
     * Returns true only for a release within 150 ms of the press, more than 1000 ms after the last
     * accepted tap, with the ball in FULL or SIDE; the double-tap check runs first, so a tap in
     * HALF still updates mLastClickTime.
     */
    private boolean clickFlow(){
        if(!isOnClickEvent()){
            return false;
        }

        if (isFastDoubleClick()) {
            return false;
        }

        if (borderState == EBallState.FULL || borderState == EBallState.SIDE) {
            mFloatListener.onClick();
            timeToHide(1);
            return true;
        }

        return false;
    }

    /**
     * Moves the ball back into view, schedules the next hide in 4 s and marks it FULL.
     */
    private void ballActionSpread(int delta){
        mBallParams.x -= delta;
        mWindowManager.updateViewLayout(mPopView, mBallParams);
        timeToHide(4);
        borderState = EBallState.FULL;
    }

    /**
     * Steps the ball toward its side every 16 ms on a Timer thread, schedules a hide in 3 s and
     * marks it SIDE.
     */
    private void ballActionAttach(){
        //stick animation
        if (mAnimationTimer != null) {
            mAnimationTimer.cancel();
        }
        mAnimationTimer = new Timer();
        mAnimationTask = new AnimationTimerTask();
        mAnimationTimer.schedule(mAnimationTask, 0, 16);
        timeToHide(3);
        borderState = EBallState.SIDE;
    }

    /**
     * Runs on the handler for HIDE_ORDER and leaves about three fifths of the ball off-screen on
     * the side from the last release.
     */
    private void ballActionSide(){
        initBorder();
        if(isNearLeft){
            mBallParams.x = mBorderLeft;
        }else{
            mBallParams.x = mBorderRight;
        }
        mWindowManager.updateViewLayout(mPopView, mBallParams);
        borderState = EBallState.HALF;
    }

    /**
     * 3/5 width of float ball
     */
    private int hiddenBallWidth(){
        // Divides before multiplying, e.g. width 100 gives 60 and width 7 gives 3.
        return mPopView.getWidth() / 5 * 3;
    }

    /**
     * Counts only time between press and release, not distance moved.
     */
    private boolean isOnClickEvent(){
        long nTimeOffset = 150;
        return getNow() - mLastTouchDownTime < nTimeOffset;
    }

    /**
     * 1000 MS last double click
     */
    private boolean isFastDoubleClick() {
        int nTimeOffset = 1000;
        long curTime = getNow();
        if (curTime - mLastClickTime < nTimeOffset) {
            return true;
        }
        mLastClickTime = curTime;
        return false;
    }

    /**
     * schedules the half-hide of the ball after the given number of seconds
     */
    private void timeToHide(int delaySec) {
        Message msg = new Message();
        msg.what = HIDE_ORDER;
        // e.g. 3 schedules the hide 3000 ms later.
        int time = delaySec * 1000;
        mHandler.sendMessageDelayed(msg, time);
    }

    /**
     * Removes every pending hide so one scheduled earlier does not fire after this release.
     */
    private void deleteMessage() {
        mHandler.removeMessages(HIDE_ORDER);
    }

    private long getNow(){
        return System.currentTimeMillis();
    }

    /**
     * Needs the view to be measured, which holds once it is on the window and a hide fires. With
     * width 100 on a 1080 px screen: left -60, right 1040.
     */
    private void initBorder(){
        if(mBorderLeft != -1){
            return;
        }
        int extra = hiddenBallWidth();
        mBorderLeft = - extra;
        int ballWidth = mPopView.getWidth();
        mBorderRight = mScreenWidth - ballWidth + extra;
    }

    /**
     * Half the screen or less counts as left, e.g. on 1080 px, 540 is left and 541 right.
     * stickBorderX is only read in HALF, after initBorder has set mBorderRight.
     */
    private void checkDirection(int x){
        if (x <= mScreenWidth / 2) {
            isNearLeft = true;
            // stickBorderX is the border x to compare with on release; on the left side 0 is
            // used rather than mBorderLeft.
            stickBorderX = 0;
        } else {
            isNearLeft = false;
            stickBorderX = mBorderRight;
        }
    }

    /**
     * The step is fixed from the position at creation. Left: x = 300 gives step -30 toward 0.
     * Right with a 1080 px screen, x = 600 and width 100: step 48 toward 980, so x goes 648 … 936
     * in seven steps and then snaps since 44 ≤ 48.
     */
    private class AnimationTimerTask extends TimerTask {

        private final int mTargetX;
        private final int mStepX;

        public AnimationTimerTask() {
            if(isNearLeft){
                mTargetX = 0;
                mStepX = -(mBallParams.x / 10);
            }else{
                mTargetX = mScreenWidth - mPopView.getWidth();
                mStepX = (mScreenWidth - mBallParams.x) / 10;
            }
        }

        @Override
        public void run() {
            // Snaps when within one step, or at once when the step is 0, so the exact equality check
            // below can end the timer.
            if(mStepX == 0 || Math.abs(mTargetX - mBallParams.x) <= Math.abs(mStepX)){
                mBallParams.x = mTargetX;
            }else{
                mBallParams.x += mStepX;
            }
            // The move itself runs on the Timer thread; only the window update is posted to the
            // handler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWindowManager.updateViewLayout(mPopView, mBallParams);
                }
            });
            if (mBallParams.x == mTargetX) {
                mAnimationTask.cancel();
                mAnimationTimer.cancel();
            }
        }
    }

    /**
     * The decor view gives a null token until it is attached. Tries run 500 ms apart with ten in
     * total; after the tenth failure it stops and the ball is not shown.
     */
    private class GetTokenRunnable implements Runnable {
        private Activity mActivity;
        private int count = 0;

        public GetTokenRunnable(final Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void run() {
            if (mActivity == null){
                return;
            }
            IBinder token = null;
            // Any exception while reading the token counts as no token, and the next try is
            // scheduled.
            try {
                token = mActivity.getWindow().getDecorView().getWindowToken();
            }catch (Exception e){
            }
            if (token != null) {
                mBallParams.token = token;
                if(mWindowManager != null && mPopView != null){
                    mWindowManager.addView(mPopView, mBallParams);
                    // The first half-hide is timed from when the ball is on the window.
                    timeToHide(2);
                }
                // Clearing the activity makes any further run of this runnable return at once.
                mActivity = null;
            } else {
                count++;
                mBallParams.token = null;
                if (count < 10) {
                    mHandler.postDelayed(mGetTokenRunnable, COMMON_DELAY);
                }
            }
        }
    }
}
