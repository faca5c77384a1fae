/*
 * The Builder sets fields directly, and build returns that same view. show() waits for the
 * target's layout through post, places the optional custom view by margins computed from the
 * target's window position, and adds the overlay to the Activity's decor view. onDraw repaints the
 * shade around a circular hole on each draw. A tap anywhere calls the callback and, if set,
 * removes the overlay. A target must be set before show, and the context must be an Activity.
 */
package com.eldelio.recordworkhour.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.eldelio.recordworkhour.R;

/**
 * 新手引导：盖在当前界面上的半透明遮罩，在目标控件处挖出一个圆，并按方向和偏移放置提示控件。
 */
public class GuideView extends RelativeLayout {
    private View targetView;
    private View customGuideView;
    private Direction direction;
    private MyShape shape;
    private int offsetX;
    private int offsetY;
    private boolean onclickExit;
    private OnClickCallback onclickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Scratch buffer for window coordinates, shared by show and onDraw and refilled before each
     * use.
     */
    private final int[] location = new int[2];

    public GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this call the shade would never be painted.
        setWillNotDraw(false);
        // Default shade colour. setBgColor later replaces it on the same paint.
        paint.setColor(getResources().getColor(R.color.shadow));
        // A clickable overlay consumes taps, so the screen beneath gets none while it is shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickListener != null) {
                    onclickListener.onClickedGuideView();
                }
                if (onclickExit) {
                    hide();
                }
            }
        });
    }

    /**
     * The cast means a GuideView built from a non-Activity context throws here.
     */
    private ViewGroup decor() {
        return (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
    }

    /**
     * Added once the target has been laid out, so its place on screen is known.
     */
    public void show() {
        targetView.post(new Runnable() {
            @Override
            public void run() {
                // Stops a second show call from adding the overlay again while it is attached.
                if (getParent() != null) {
                    return;
                }
                if (customGuideView != null) {
                    targetView.getLocationInWindow(location);
                    // Only width and height survive from the custom view's own params, because the
                    // ternary's type is ViewGroup.LayoutParams. Any margins or rules it had are
                    // replaced below.
                    LayoutParams lp = new LayoutParams(customGuideView.getLayoutParams() != null
                            ? customGuideView.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    if (direction == Direction.LEFT_BOTTOM) {
                        // right edge at the target's left, top at the target's bottom
                        lp.addRule(ALIGN_PARENT_RIGHT);
                        // With decor width 1080, target x 800 and offsetX 20, rightMargin is 260,
                        // putting the edge at 820. With target y 300, height 100 and offsetY 10,
                        // topMargin is 410.
                        lp.rightMargin = decor().getWidth() - location[0] - offsetX;
                        lp.topMargin = location[1] + targetView.getHeight() + offsetY;
                    } else {
                        // Any other direction, null included, lines the custom view's top-left up
                        // with the target's top-left, shifted by the offsets.
                        lp.leftMargin = location[0] + offsetX;
                        lp.topMargin = location[1] + offsetY;
                    }
                    // Removing first lets show run again after hide without adding the same child
                    // twice.
                    removeView(customGuideView);
                    addView(customGuideView, lp);
                }
                // Filling the whole decor view makes the overlay's coordinates match the window
                // coordinates the margins were computed in.
                decor().addView(GuideView.this, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void hide() {
        // Does nothing when the overlay is not attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] self = new int[2];
        getLocationInWindow(self);
        // Positions are re-read on every draw, so the hole follows a target that moved after show.
        targetView.getLocationInWindow(location);
        path.reset();
        // With no shape set, the path stays empty and the inverse fill shades the whole overlay
        // with no hole.
        if (shape == MyShape.CIRCULAR) {
            // 1.2 times half the larger side: a 100×60 target gives a 60 px radius.
            float r = Math.max(targetView.getWidth(), targetView.getHeight()) / 2f * 1.2f;
            // Subtracting the overlay's own window position turns the target centre into canvas
            // coordinates.
            path.addCircle(location[0] - self[0] + targetView.getWidth() / 2f,
                    location[1] - self[1] + targetView.getHeight() / 2f, r, Path.Direction.CW);
        }
        // fills everything outside the cut
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
    }

    public enum Direction {
        LEFT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    public static class Builder {
        private GuideView guideView;

        public static Builder newInstance(Context context) {
            Builder builder = new Builder();
            builder.guideView = new GuideView(context);
            return builder;
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.paint.setColor(color);
            return this;
        }

        public Builder setOnclickExit(boolean onclickExit) {
            guideView.onclickExit = onclickExit;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onclickListener = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
