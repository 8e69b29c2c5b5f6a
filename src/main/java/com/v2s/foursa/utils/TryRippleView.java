package com.v2s.foursa.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * TryRippleView is a layout that the user taps; its listener hears of each completed tap.
 */
public class TryRippleView extends FrameLayout {

    public interface RippleCompleteListener {
        void onRippleComplete(TryRippleView rippleView);
    }

    public TryRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleCompleteListener(final RippleCompleteListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRippleComplete(TryRippleView.this);
            }
        });
    }
}
