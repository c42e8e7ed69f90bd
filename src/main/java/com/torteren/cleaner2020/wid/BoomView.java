/*
 * Button subclass that turns clicks into calls on its own one-method listener and plays a
 * shrink-and-restore animation.
 */
package com.torteren.cleaner2020.wid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The clean button; start plays a short press animation.
 */
public class BoomView extends Button {

    public interface OnViewClickListener {
        void onViewClick();
    }

    public BoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewClickListener(OnViewClickListener listener) {
        // Replaces any earlier click listener; a null listener is accepted here and fails with
        // NullPointerException on the next click.
        setOnClickListener(view -> listener.onViewClick());
    }

    public void start() {
        // Shrinks to 80% over 150 ms, then the end action scales back to full size over another
        // 150 ms, 300 ms in all.
        animate().scaleX(0.8F).scaleY(0.8F).setDuration(150)
                .withEndAction(() -> animate().scaleX(1F).scaleY(1F).setDuration(150));
    }
}
