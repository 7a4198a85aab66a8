// Stand-in for SwipeDeck (com.daprlabs.cardstack, not served here): a FrameLayout showing its
// adapter's top card (the next one behind it); a drag past a third of the width, or
// swipeTopCardLeft/Right, throws the card out and reports the swipe to the event callback.
package com.daprlabs.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeDeck extends FrameLayout {

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardsDepleted();

        void cardActionDown();

        void cardActionUp();
    }

    private Adapter adapter;
    private int top;
    private View topCard;
    private SwipeEventCallback callback;
    private int leftImageId, rightImageId;
    private Animator running;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public SwipeDeck(Context context) {
        this(context, null);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        // The deck's own layout attributes are not read here, unlike the library's SwipeDeck,
        // which takes settings such as max_visible and card_spacing from XML.
        super(context, attrs);
        setClipChildren(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        top = 0;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        refresh();
    }

    public void setEventCallback(SwipeEventCallback callback) {
        this.callback = callback;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    /** Id of a view inside each card shown, more and more opaque, while the card goes left. */
    public void setLeftImage(int imageId) {
        leftImageId = imageId;
        for (int i = 0; i < getChildCount(); i++) overlay(getChildAt(i), 0);
    }

    /** Id of a view inside each card shown while the card goes right. */
    public void setRightImage(int imageId) {
        rightImageId = imageId;
        for (int i = 0; i < getChildCount(); i++) overlay(getChildAt(i), 0);
    }

    public void swipeTopCardLeft(int duration) {
        swipe(false, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipe(true, duration);
    }

    private void refresh() {
        if (running != null) {
            Animator a = running;
            running = null;
            a.cancel();
        }
        removeAllViews();
        topCard = null;
        if (adapter == null) return;
        int n = adapter.getCount();
        if (top >= n) return;
        // Only the top card and the one behind it are ever built, while the library's deck stacks
        // up to max_visible cards.
        if (top + 1 < n) addCard(top + 1, false);
        topCard = addCard(top, true);
    }

    private View addCard(int position, boolean isTop) {
        View v = adapter.getView(position, null, this);
        ViewGroup.LayoutParams p = v.getLayoutParams();
        LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p
                : p != null ? new LayoutParams(p) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = Gravity.CENTER;
        addView(v, lp);
        overlay(v, 0);
        if (isTop) {
            v.setOnTouchListener(drag);
        } else {
            v.setScaleX(0.95f);
            v.setScaleY(0.95f);
        }
        return v;
    }

    private float throwDistance() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    /** dx < 0 shows the left image, dx > 0 the right one, in proportion to a third of the width. */
    private void overlay(View card, float dx) {
        float full = throwDistance() / 3f;
        setAlpha(card, leftImageId, dx < 0 ? Math.min(1f, -dx / full) : 0f);
        setAlpha(card, rightImageId, dx > 0 ? Math.min(1f, dx / full) : 0f);
    }

    private static void setAlpha(View card, int id, float alpha) {
        if (id == 0) return;
        View v = card.findViewById(id);
        if (v != null) v.setAlpha(alpha);
    }

    private void swipe(final boolean right, int duration) {
        if (running != null) running.end(); // completes the swipe in flight first
        final View card = topCard;
        if (card == null) return;
        card.setOnTouchListener(null);
        float target = (right ? 1 : -1) * throwDistance() * 1.5f;
        overlay(card, right ? 1 : -1);
        setAlpha(card, right ? rightImageId : leftImageId, 1f);
        final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(card,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, target),
                PropertyValuesHolder.ofFloat(View.ROTATION, right ? 30f : -30f));
        anim.setDuration(Math.max(0, duration));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running != anim) return; // cancelled by a data change
                running = null;
                int position = top;
                top++;
                refresh();
                if (callback != null) {
                    if (right) callback.cardSwipedRight(position);
                    else callback.cardSwipedLeft(position);
                }
                if (callback != null && adapter != null && top >= adapter.getCount()) callback.cardsDepleted();
            }
        });
        running = anim;
        anim.start();
    }

    private final OnTouchListener drag = new OnTouchListener() {
        private float downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (v != topCard || running != null) return false;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getRawX();
                    downY = e.getRawY();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    if (callback != null) callback.cardActionDown();
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = e.getRawX() - downX;
                    v.setTranslationX(dx);
                    v.setTranslationY(e.getRawY() - downY);
                    v.setRotation(15f * dx / throwDistance());
                    overlay(v, dx);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (callback != null) callback.cardActionUp();
                    float dx = v.getTranslationX();
                    boolean up = e.getActionMasked() == MotionEvent.ACTION_UP;
                    if (up && Math.abs(dx) > throwDistance() / 3f) {
                        swipe(dx > 0, 160);
                    } else {
                        boolean tap = up && Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                                && Math.abs(v.getTranslationY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        v.animate().translationX(0).translationY(0).rotation(0).setDuration(150).start();
                        overlay(v, 0);
                        if (tap) v.performClick();
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    };
}
