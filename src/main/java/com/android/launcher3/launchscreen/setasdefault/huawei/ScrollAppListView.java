/*
 * Inflates the guide dialog layout and fills it from a Builder, which also schedules and tears
 * down the guide. show posts a delayed message. handleMessage then starts TransparentGuideActivity
 * with the builder itself as a Parcelable extra, and that activity calls createView to fill the
 * text, the button and the animator view. When the view is created, resource ids set on the
 * builder take precedence over plain strings. The builder crosses to the activity through
 * writeToParcel and the Parcel constructor, which must use the same field order. The context is
 * not parcelled, so the activity passes its own context to createView.
 */
package com.android.launcher3.launchscreen.setasdefault.huawei;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvonix.lib.FloatingGuideView;
import com.test.launcher.vn.R;

public class ScrollAppListView extends FrameLayout {

    ScrollAppListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.scrollaoolist_dialog_view, this);
    }

    public static class Builder implements Handler.Callback, Parcelable {

        private Context context;
        private String message;
        private String buttonText;
        private int repeatCount;
        private long delay;
        private int firstAppIconRes;
        private String firstAppName;
        private Handler handler;

        /**
         * This uses the builder's own context and attaches no click listener.
         */
        public ScrollAppListView build() {
            return createView(context, null);
        }

        public void dismiss() {
            if (handler != null) {
                // This cancels a show still waiting on its delay, then closes the floating guide
                // and any guide activities. If an activity was launched but not yet created,
                // closeAll marks it to finish on creation.
                handler.removeCallbacksAndMessages(null);
            }
            FloatingGuideView.dismissGuide();
            TransparentGuideActivity.closeAll();
        }

        public Builder(Context context) {
            this.context = context;
            // The defaults are one animation run and a 450 ms wait before showing.
            repeatCount = 1;
            delay = 450;
        }

        public ScrollAppListView createView(Context context, View.OnClickListener listener) {
            ScrollAppListView dialogView = new ScrollAppListView(context);
            View parent = dialogView.findViewById(R.id.dialog_view);
            TextView textView = (TextView) dialogView.findViewById(R.id.dialog_text);
            TextView buttonView = (TextView) dialogView.findViewById(R.id.dialog_button);
            ScrollAppListAnimatorView animatorView = (ScrollAppListAnimatorView) dialogView.findViewById(R.id.dialog_animator_view);
            // buttonRes wins over buttonText and overwrites the field, so a later parcel carries
            // the resolved string.
            if (buttonRes != 0) {
                buttonText = context.getResources().getString(buttonRes);
            }
            buttonView.setText(buttonText);
            Drawable iconDrawable;
            // An icon resource of 0 falls back to the gray_circle drawable.
            if (firstAppIconRes != 0) {
                iconDrawable = context.getResources().getDrawable(firstAppIconRes);
            } else {
                iconDrawable = context.getResources().getDrawable(R.drawable.gray_circle);
            }
            animatorView.setFirstAppIcon(iconDrawable);
            if (firstNameRes != 0) {
                firstAppName = context.getResources().getString(firstNameRes);
            }
            animatorView.setFirstName(firstAppName);
            if (messageRes != 0) {
                // The message resource is formatted with the app name as its argument. This
                // happens after the name is resolved, so a name given through firstNameRes reaches
                // the message too.
                message = context.getResources().getString(messageRes, firstAppName);
            }
            textView.setText(message);
            animatorView.setRepeat(repeatCount);
            buttonView.setOnClickListener(listener);
            // The button and the dialog body share one listener, and the activity tells them apart
            // by view id.
            parent.setOnClickListener(listener);
            return dialogView;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFirstAppIconRes(int firstAppIconRes) {
            this.firstAppIconRes = firstAppIconRes;
            return this;
        }

        public Builder setFirstAppName(String firstAppName) {
            this.firstAppName = firstAppName;
            return this;
        }

        public Builder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public void show() {
            // new Handler(this) binds to the calling thread's looper, so show must be called on a
            // thread that has one.
            handler = new Handler(this);
            handler.sendEmptyMessageDelayed(0, delay);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match Builder(Parcel) exactly, and the context and handler are not
            // written.
            dest.writeString(this.message);
            dest.writeString(this.buttonText);
            dest.writeInt(this.firstAppIconRes);
            dest.writeString(this.firstAppName);
            dest.writeInt(this.firstNameRes);
            dest.writeInt(this.repeatCount);
            dest.writeLong(this.delay);
            dest.writeInt(this.messageRes);
            dest.writeInt(this.buttonRes);
            dest.writeInt(this.extraIntA);
            dest.writeInt(this.extraIntB);
            dest.writeString(this.tag);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // This runs once per show: it starts the activity and clears the handler, so dismiss
            // then has nothing pending to cancel. Returning false passes the message on to the
            // plain Handler, which does nothing with it.
            TransparentGuideActivity.start(context, this);
            if (handler != null) {
                handler.removeMessages(0);
                handler = null;
            }
            return false;
        }

        /**
         * Fields are read in writeToParcel's order, and context and handler stay null.
         */
        protected Builder(Parcel in) {
            this.message = in.readString();
            this.buttonText = in.readString();
            this.firstAppIconRes = in.readInt();
            this.firstAppName = in.readString();
            this.firstNameRes = in.readInt();
            this.repeatCount = in.readInt();
            this.delay = in.readLong();
            this.messageRes = in.readInt();
            this.buttonRes = in.readInt();
            this.extraIntA = in.readInt();
            this.extraIntB = in.readInt();
            this.tag = in.readString();
        }

        private int buttonRes;
        private int messageRes;
        private int firstNameRes;
        /**
         * The activity uses tag as the "from" parameter on its tracked events.
         */
        public String tag;
        public int extraIntA;
        public int extraIntB;

        public Builder setButtonRes(int res) {
            this.buttonRes = res;
            return this;
        }

        public Builder setMessageRes(int res) {
            this.messageRes = res;
            return this;
        }

        public Builder setFirstNameRes(int res) {
            this.firstNameRes = res;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtraIntA(int extraInt) {
            this.extraIntA = extraInt;
            return this;
        }

        public Builder setExtraIntB(int extraInt) {
            this.extraIntB = extraInt;
            return this;
        }

        /**
         * Parcelable requires this creator so getParcelableExtra can rebuild the builder in the
         * activity.
         */
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }
}
