/*
 * Builds a dimmed confirmation dialog from a layout with a title, a message and two text buttons.
 * Callers fill in text, backgrounds, visibility and click listeners through the setters before
 * showing it. The constructor sizes the window, looks up the four views and sets default labels
 * for both buttons. Button labels are upper-cased on the way in, and the title hides itself when
 * it is given empty text.
 */
package com.ixvonix.lib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.test.launcher.vn.R;

/**
 * Silences the lint warning for toUpperCase() calls that take no Locale, so button labels follow
 * the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class ConfirmDialog extends Dialog
{
    public ConfirmDialog(Context context)
    {
        super(context, R.style.dialog);

        setContentView(R.layout.locker_confirm_dialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Converts 360dp to pixels for this display. At density 3.0 that is 1080px, so a
        // 1080px-wide screen keeps the fixed width and a 720px one falls back to MATCH_PARENT.
        float intendedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360f, metrics);
        // fill the screen width if it is narrower than 360dp
        if (intendedWidth > metrics.widthPixels) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int) intendedWidth;
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // The view fields are assigned only here, after setContentView, so every setter below
        // depends on the constructor having finished.
        titleView = (TextView) findViewById(R.id.txt_title);
        messageView = (TextView) findViewById(R.id.txt_msg);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        setConfirmTextRes(R.string.confirm);
        setCancelTextRes(com.obtetix.lib.cw.R.string.cancel);
    }

    @Override
    public void setTitle(int textResId)
    {
        setTitleText(getContext().getString(textResId));
    }

    public void setTitleText(String titleText)
    {
        // Null or empty text sets the title to GONE, so it takes no space in the layout.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        titleView.setText(titleText);
    }

    public void setMessageHtml(int textResId)
    {
        messageView.setText(Html.fromHtml(getContext().getString(textResId)));
    }

    public void setMessageText(String messageText)
    {
        messageView.setText(messageText);
    }

    public void setConfirmTextRes(int textResId)
    {
        setConfirmText(getContext().getString(textResId));
    }

    public void setConfirmText(String confirmText)
    {
        confirmButton.setText(confirmText.toUpperCase());
    }

    public void setCancelTextRes(int textResId)
    {
        setCancelText(getContext().getString(textResId));
    }

    public void setCancelText(String cancelText)
    {
        cancelButton.setText(cancelText.toUpperCase());
    }

    public void setConfirmBackground(int resId)
    {
        confirmButton.setBackgroundResource(resId);
    }

    public void setCancelBackground(int resId)
    {
        cancelButton.setBackgroundResource(resId);
    }

    public void setCancelVisibility(int visibility)
    {
        cancelButton.setVisibility(visibility);
    }

    public void setCancelListener(View.OnClickListener listener)
    {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener)
    {
        confirmButton.setOnClickListener(listener);
    }

    private TextView titleView;

    private TextView messageView;

    private TextView cancelButton;

    private TextView confirmButton;
}
