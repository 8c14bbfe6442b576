/*
 * A draggable frame that follows the finger within the screen size it caches, and treats a touch
 * released within 150 ms as a tap that opens FloatMangerActivity in a new task. A longer press, or
 * a configuration change, starts EdgeAnimator, which reposts itself on the main looper to move the
 * view step by step toward targetX/targetY for up to 400 ms. The screen size is reread at
 * construction, on each ACTION_DOWN and on each configuration change, so the drag limits follow
 * rotation.
 */
package app.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.caltetro.sdk.login.FloatMangerActivity;

public class FloatView extends FrameLayout {

    public int screenWidth;
    public int screenHeight;

    @SuppressLint("ClickableViewAccessibility")
    public FloatView(Context context, AttributeSet attrs) {
        super(context, null, 0);
        this.context = context;
        // 初始化位置调整动画器
        animator = new EdgeAnimator();
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId);
        }
        setClickable(true);
        // 初始化屏幕尺寸
        updateScreenSize();
    }

    public Context context;

    /**
     * Shifts the view by (dX, dY) from its current getX/getY, which already include translation;
     * EdgeAnimator calls it once per frame.
     */
    public static void moveBy(FloatView view, float dX, float dY) {
        view.setX(view.getX() + dX);
        view.setY(view.getY() + dY);
    }

    // 靠左
    public boolean nearestLeft = false;

    // 控制悬浮按钮位置调整动画
    public class EdgeAnimator implements Runnable {

        // 初始化动画已执行时间
        public long startTime;
        // 开始回调
        public Handler handler = new Handler(Looper.getMainLooper());
        // 目标位移
        public float targetX, targetY;

        @Override
        public void run() {
            // Stops the loop once the view's hierarchy has no parent, so no further frames run for
            // a view that is off screen.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // 动画时长400ms
            float percent = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
            // 动画移动距离
            float dX = (targetX - getX()) * percent;
            float dY = (targetY - getY()) * percent;
            // Each frame covers a fraction of the gap that remains, not of the original gap: with
            // a 100 px gap, a frame at 100 ms (percent 0.25) moves 25 px, and any frame at 400 ms
            // or later moves the whole remainder.
            moveBy(FloatView.this, dX, dY);
            // 若未到达指定时间则回调
            if (percent < 1) {
                // Reposting gives one step per main-thread message; ACTION_DOWN removes these
                // callbacks, so a new touch cancels a running animation.
                handler.post(this);
            }
        }
    }

    public EdgeAnimator animator;

    public void animateToEdge(boolean nearestLeft) {
        // 设置目标位移（当前位置）
        animator.targetX = getX();
        animator.targetY = getY();
        animator.startTime = System.currentTimeMillis();
        animator.handler.post(animator);
    }

    /**
     * 获取并记录屏幕尺寸
     */
    public void updateScreenSize() {
        // 获取屏幕宽度
        int screenWidth = -1;
        try {
            Resources resources = getContext().getResources();
            screenWidth = resources.getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.screenWidth = screenWidth;
        // 获取屏幕高度
        int screenHeight = -1;
        try {
            Resources resources = getContext().getResources();
            screenHeight = resources.getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.screenHeight = screenHeight;
    }

    /**
     * Recorded on ACTION_DOWN: the view's position and the finger's raw screen position, so each
     * MOVE places the view at its start position plus the finger's total travel.
     */
    public float downX, downRawX;
    public float downY, downRawY;
    public long downTime, upTime;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves once the finger has moved more than 3 px on either axis.
                if (Math.abs(event.getRawX() - downRawX) > 3 || Math.abs(event.getRawY() - downRawY) > 3) {
                    // Example: view at x 100, finger down at raw x 300 and now at 340, gives moveX
                    // 140.
                    float moveX = downX + event.getRawX() - downRawX;
                    // A result left of 0 is reset to 10, and one past screenWidth - getWidth() is
                    // pinned there; with a 1080 px screen and a 120 px view the right limit is
                    // 960.
                    if (moveX < 0) {
                        moveX = 10;
                    }
                    if (moveX > screenWidth - getWidth()) {
                        moveX = screenWidth - getWidth();
                    }

                    float moveY = downY + event.getRawY() - downRawY;
                    if (moveY < 0) {
                        moveY = 0;
                    }
                    if (moveY > screenHeight - getHeight()) {
                        moveY = screenHeight - getHeight();
                    }
                    setX(moveX);
                    setY(moveY);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                // 记录在屏幕上按下时的位置
                downX = getX();
                downY = getY();
                // 记录在整个屏幕上按下时的位置
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // 记录屏幕尺寸
                updateScreenSize();
                animator.handler.removeCallbacks(animator);
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // The gesture is judged by time alone: a press longer than 150 ms counts as a drag
                // even without movement, and a shorter one counts as a tap even if the finger
                // moved.
                if (upTime - downTime > 150) {
                    int mid = screenWidth / 2;
                    // The side is chosen from the view's left edge: on a 1080 px screen mid is
                    // 540, so x 500 records left and x 540 records right.
                    nearestLeft = getX() < mid;
                    animateToEdge(nearestLeft);
                } else {
                    //打开悬浮弹框
                    Intent intent = new Intent();
                    // NEW_TASK lets the activity start from a context that is not an Activity,
                    // which would otherwise throw.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context, FloatMangerActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
        animateToEdge(nearestLeft);
    }

    public void setNearestLeft(boolean nearestLeft) {
        this.nearestLeft = nearestLeft;
    }
}
