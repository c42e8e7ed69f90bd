/*
 * A dialog with no title whose only content is a DustbinView filling it. The animation starts when
 * the dialog is shown, not when it is built, and the listener's onEnd dismisses the dialog; the
 * other callbacks do nothing.
 */
package com.torteren.cleaner2020.wid;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows the dustbin animation once cleaning is done, and dismisses itself when it ends.
 */
public class CleanCompleteDialog extends Dialog {

    public CleanCompleteDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DustbinView dustbinView = new DustbinView(context);
        setContentView(dustbinView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dustbinView.setAnimationListener(new DustbinView.AnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                dismiss();
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onShake() {
            }

            @Override
            public void onComplete() {
            }
        });
        // Because it starts on show, the animation runs again each time the dialog is shown again.
        setOnShowListener(dialog -> dustbinView.startAnimation());
    }
}
