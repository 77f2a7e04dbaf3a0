/*
 * Builds a toast from either text or a custom view and shows it on the UI thread. The static
 * factories only store the context, content and duration; show or showAtCenter then hands doShow
 * to UiThreadKt.runOnUiThread, which builds the platform Toast when it runs. A context
 * implementing ISpecialToast takes over display of the text instead. On Android 7.1.1 the toast is
 * first patched by reflection, so exceptions thrown inside its internal show handling are
 * swallowed rather than crashing the app.
 */
package com.galnotra.sdk.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galnotra.sdk.common.util.Reflection;
import com.galnotra.sdk.common.util.UiThreadKt;

public class CommonToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Each constructor sets exactly one of mText and mContent; doShow does nothing when neither
     * holds content.
     */
    private Context mContext;

    private CharSequence mText;
    private View mContent;
    private int mDuration;

    private CommonToast(Context context, CharSequence text, int duration) {
        mContext = context;
        mText = text;
        mContent = null;
        mDuration = duration;
    }

    private CommonToast(Context context, View content, int duration) {
        mContext = context;
        mText = null;
        mContent = content;
        mDuration = duration;
    }

    public void show() {
        showAtCenter();
    }

    public void showAtCenter() {
        UiThreadKt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShow();
            }
        });
    }

    private void doShow() {
        try {
            // Empty text counts as nothing to show, so a text toast with an empty string is
            // silently dropped.
            if (TextUtils.isEmpty(mText) && mContent == null) {
                return;
            }

            // The special context receives the text with a fixed 3000 value; mDuration is not
            // passed on. A view toast is shown as a platform toast.
            if (mContext instanceof ISpecialToast && mText != null) {
                ((ISpecialToast)mContext).showToast(mText.toString(), 3000);
                return;
            }
            Toast toast = createToast(0, 0);
            if (toast != null) {
                // Only API level 25 (NOUGAT_MR1) gets the reflective patch. If patching throws,
                // workaround returns null and nothing is shown.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                    toast.show();
                } else {
                    toast = workaround(toast);
                    if (toast != null) {
                        toast.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CommonToast makeCommonText(Context context, CharSequence text, int duration) {
        return new CommonToast(context, text, duration);
    }

    public static CommonToast show(Context context, CharSequence text) {
        CommonToast toast = makeCommonText(context, text, CommonToast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static CommonToast makeCommonText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return makeCommonText(context, context.getResources().getText(resId), duration);
    }

    public static CommonToast makeView(Context context, View content, int duration) {
        return new CommonToast(context, content, duration);
    }

    private Toast createToast(int gravity, int xOffset, int yOffset) {
        if (mContext == null) {
            return null;
        }
        Toast toast = null;
        if (mContent != null) {
            toast = new Toast(mContext);
            toast.setView(mContent);
            toast.setDuration(mDuration);
        } else if (mText != null) {
            toast = Toast.makeText(mContext, mText, mDuration);
        }
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }

    /**
     * A view, when present, wins over text. A custom view needs new Toast plus setView, while text
     * goes through Toast.makeText.
     */
    private Toast createToast(int xOffset, int yOffset) {
        if (mContext == null) {
            return null;
        }
        Toast toast = null;
        if (mContent != null) {
            toast = new Toast(mContext);
            toast.setView(mContent);
            toast.setDuration(mDuration);
        } else if (mText != null) {
            toast = Toast.makeText(mContext, mText, mDuration);
        }
        return toast;
    }

    /**
     * Reaches the toast's private TN object and its Handler through Reflection. It first tries to
     * install CaughtCallback as the Handler's mCallback; if that succeeds, the toast is returned
     * as is. Otherwise the TN's mShow runnable is wrapped in CaughtRunnable. A missing mTN leaves
     * the toast unpatched.
     */
    private Toast workaround(final Toast toast) {

        try {
            //android 7.1.1
            //BadTokenException:Unable to add window -- token null is not valid; is your activity running?
            //android.view.ViewRootImpl$W.setView' on a null object reference
            Object tn = Reflection.getFieldValue(toast, "mTN");
            if (tn == null) {
                return toast;
            }

            Object handler = Reflection.getFieldValue(tn, "mHandler");

            if (handler instanceof Handler) {

                //try to hook Handler#mCallback
                boolean ret = Reflection.setFieldValue(handler, "mCallback", new CaughtCallback((Handler) handler));
                if (ret) {
                    return toast;
                }
            }

            Object showRunnable = Reflection.getFieldValue(tn, "mShow");

            if (showRunnable instanceof Runnable) {
                Reflection.setFieldValue(tn, "mShow",
                        new CaughtRunnable((Runnable) showRunnable));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toast;
    }

    /**
     * Handler.dispatchMessage offers each message to mCallback first and stops when it returns
     * true. This callback therefore runs the Handler's own handleMessage inside a try and always
     * returns true, which prevents a second dispatch.
     */
    public class CaughtCallback implements Handler.Callback {

        private final Handler mHandler;

        public CaughtCallback(final Handler handler) {
            mHandler = handler;
        }

        @Override
        public boolean handleMessage(final Message msg) {
            try {
                this.mHandler.handleMessage(msg);
            } catch (Exception e) {

            }
            return true;
        }
    }

    /**
     * Serves as the fallback wrapper for the TN show runnable, discarding any exception the
     * wrapped run throws.
     */
    public class CaughtRunnable implements Runnable {

        private final Runnable mRunnable;

        public CaughtRunnable(final Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();
            } catch (Exception e) {

            }
        }
    }
}
