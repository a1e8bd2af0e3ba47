/*
 * Builds and configures an Android PopupWindow from a layout id or a view, through the nested
 * Builder, which writes settings into one private instance and then calls build() from create().
 * build() creates the window and applies touch and focus flags, outside-touch handling, optional
 * dimming of the hosting activity window and the animation, in that order, then calls update().
 * The show methods do nothing until create() has run, because mPopupWindow stays null before then.
 * When the window closes it calls onDismiss(), which routes into dismiss() to run the caller's
 * listener and restore the activity window alpha.
 */
package com.bratetix.renewal.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 공통 팝업
 */

public class CommonPopup implements PopupWindow.OnDismissListener {
    /**
     * Alpha used for the host window when dimming is on and darkValue is not strictly between 0
     * and 1.
     */
    private static final float DEFAULT_ALPHA = 0.7f;
    private PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * View shown in the popup; when it is still null at build time it is inflated from
     * resLayoutId.
     */
    private View customerView;
    /**
     * Popup size in pixels; 0 in either dimension means wrap content, after which both values are
     * replaced by the measured size and later serve as bounds for the touch interceptor.
     */
    private int width;
    private int height;
    /**
     * -1 means no layout id has been chosen.
     */
    private int resLayoutId = -1;
    private boolean focusable = true;
    private boolean touchable = true;
    private boolean clippingEnable = true;
    private boolean outsideTouchable = true;
    private boolean darkEnable = false;
    private float darkValue = 0;
    /**
     * -1 keeps the PopupWindow's default animation.
     */
    private int animationStyle = -1;
    /**
     * Host activity window captured by setDark so dismiss can restore its alpha; stays null when
     * dimming is off.
     */
    private Window mWindow;
    private PopupWindow.OnDismissListener mOnDismissListener;

    private CommonPopup(Context context) {
        this.mContext = context;
    }

    /**
     * The content view and window must exist first, because each later step calls methods on
     * mPopupWindow.
     */
    private PopupWindow build() {
        setCustomerView();
        setConfig();
        setOutsideTouchable();
        setDark();
        setAnimationStyle();
        mPopupWindow.update();
        return mPopupWindow;
    }

    private void setCustomerView() {
        if (customerView == null) {
            customerView = LayoutInflater.from(mContext).inflate(resLayoutId, null);
        }

        // Both dimensions must be non-zero for a fixed size; setSize(300, 0), for example, falls
        // through to wrap content.
        if (width != 0 && height != 0)
            mPopupWindow = new PopupWindow(customerView, width, height);
        else {
            mPopupWindow = new PopupWindow(customerView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        if (width == 0 || height == 0) {
            // A zero measure spec is UNSPECIFIED, so the view reports its natural size; for
            // setSize(300, 0) both width and height end up as the measured values, not 300.
            mPopupWindow.getContentView().measure(0, 0);
            width = mPopupWindow.getContentView().getMeasuredWidth();
            height = mPopupWindow.getContentView().getMeasuredHeight();
        }

    }

    private void setConfig() {
        mPopupWindow.setTouchable(touchable);
        mPopupWindow.setFocusable(focusable);
        mPopupWindow.setClippingEnabled(clippingEnable);

        if (mOnDismissListener != null)
            mPopupWindow.setOnDismissListener(mOnDismissListener);

        // This replaces any listener set just above; the caller's listener is instead invoked from
        // dismiss() after the window closes.
        mPopupWindow.setOnDismissListener(this);
    }

    private void setOutsideTouchable() {
        if (outsideTouchable) {
            // A transparent background is set together with outside touchability so that a touch
            // outside the popup closes it.
            mPopupWindow.setFocusable(focusable);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(outsideTouchable);
        } else {
            // Outside touches must not close the popup here, so the window is forced focusable to
            // keep receiving key events and the background is removed.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(outsideTouchable);
            mPopupWindow.setBackgroundDrawable(null);

            // The content view needs focus, including in touch mode, for the key listener below to
            // receive the back key.
            mPopupWindow.getContentView().setFocusable(true);
            mPopupWindow.getContentView().setFocusableInTouchMode(true);

            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back closes the popup and consumes the event; any other key passes through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopupWindow.dismiss();

                        return true;
                    }
                    return false;
                }
            });
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // A press outside the box from 0 to width-1 and 0 to height-1, such as x equal
                    // to width, is consumed so the window does not react to it.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= width) || (y < 0) || (y >= height))) {
                        return true;
                    }
                    // Touches reported as outside the window are consumed as well, keeping the
                    // popup open.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    private void setDark() {
        // The context is cast to Activity, so dimming needs an Activity context.
        if (mContext != null && darkEnable) {
            // A value such as 0.5 is used as given; 0, 1 or 1.5 fall back to 0.7.
            float alpha = (darkValue > 0 && darkValue < 1) ? darkValue : DEFAULT_ALPHA;
            mWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Lowers the alpha of the whole activity window, not the popup; dismiss sets it back
            // to 1.0.
            params.alpha = alpha;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
    }

    private void setAnimationStyle() {
        if (animationStyle != -1) {
            mPopupWindow.setAnimationStyle(animationStyle);
        }
    }

    /**
     * Each show method returns this for chaining and does nothing before create() has built the
     * window.
     */
    public CommonPopup showAsDropDown(View anchor) {
        if (mPopupWindow != null)
            mPopupWindow.showAsDropDown(anchor);

        return this;
    }

    public CommonPopup showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null)
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);

        return this;
    }

    public CommonPopup showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        if (mPopupWindow != null)
            mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);

        return this;
    }

    public CommonPopup showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null)
            mPopupWindow.showAtLocation(parent, gravity, x, y);

        return this;
    }

    /**
     * Called by the PopupWindow after it closes, whether from dismiss(), the back key or an
     * outside touch.
     */
    @Override
    public void onDismiss() {
        dismiss();
    }

    /**
     * Closes the popup if it is still showing; the window's callback then comes back here once it
     * is closed, to call the caller's listener and reset the activity window alpha to 1.0.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // Returning here keeps the listener and the alpha reset from running twice, since
            // closing the window calls back into this method.
            return;
        }

        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss();

        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = 1.0f;
            mWindow.setAttributes(params);
        }
    }

    /**
     * Every setter writes straight into the single CommonPopup created in the constructor; calling
     * create() again builds a new PopupWindow on that same instance.
     */
    public static class Builder {
        private CommonPopup commonPopup;

        public Builder(Context context) {
            commonPopup = new CommonPopup(context);
        }

        /**
         * Choosing a layout id clears any view set earlier, and setView(View) clears the id, so
         * the last call wins.
         */
        public Builder setView(int resLayoutId) {
            commonPopup.resLayoutId = resLayoutId;
            commonPopup.customerView = null;
            return this;
        }

        public Builder setView(View view) {
            commonPopup.customerView = view;
            commonPopup.resLayoutId = -1;
            return this;
        }

        public Builder setSize(int width, int height) {
            commonPopup.width = width;
            commonPopup.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            commonPopup.focusable = focusable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            commonPopup.touchable = touchable;
            return this;
        }


        public Builder setClippingEnable(boolean enable) {
            commonPopup.clippingEnable = enable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            commonPopup.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setDarkEable(boolean enable) {
            commonPopup.darkEnable = enable;
            return this;
        }

        /**
         * Only read when dimming is enabled; values outside the open range 0 to 1 fall back to
         * DEFAULT_ALPHA.
         */
        public Builder setDarkValue(float darkValue) {
            commonPopup.darkValue = darkValue;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            commonPopup.animationStyle = animationStyle;
            return this;
        }

        public Builder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            commonPopup.mOnDismissListener = onDismissListener;
            return this;
        }


        /**
         * Builds the window without showing it; call a show method on the result.
         */
        public CommonPopup create() {
            commonPopup.build();
            return commonPopup;
        }
    }

}
