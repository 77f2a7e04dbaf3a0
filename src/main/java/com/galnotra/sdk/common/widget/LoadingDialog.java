/*
 * A plain modal progress dialog: a spinner with an optional line of text. dismiss may be called
 * from any thread.
 */
package com.galnotra.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    /**
     * Text line under the spinner; it shows nothing until setText is called.
     */
    private final TextView mTextView;

    /**
     * @param cancelable whether back / touch outside closes it
     */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        layout.addView(mTextView);
        setContentView(layout);
        if (getWindow() != null) {
            // Transparent window background, so only the spinner and text show, not the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        // Touching outside never closes it, whatever cancelable says; only the back key follows
        // cancelable.
        setCanceledOnTouchOutside(false);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * Takes a View visibility constant; View.GONE hides the text line entirely.
     */
    public void setTextVisibility(int visibility) {
        mTextView.setVisibility(visibility);
    }
}
