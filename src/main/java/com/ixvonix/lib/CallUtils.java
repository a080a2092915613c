/*
 * Answers and ends phone calls through whatever mechanism the Android version allows. Answering
 * uses the telecom service from API 26. Below that it simulates a headset-hook button press,
 * trying media sessions, then the audio manager, then a shell input command, with media-button
 * broadcasts as a fallback on failure. Ending a call uses the telecom service from API 28 and
 * reflection on the telephony manager below that. Failures are logged or swallowed rather than
 * thrown, so callers get no signal about whether the call state changed.
 */
package com.ixvonix.lib;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.obtetix.notification.listener.MontiNotificationListener;

import java.lang.reflect.Method;
import java.util.List;

public class CallUtils {
    /**
     * Without ANSWER_PHONE_CALLS granted, the API 26+ path returns silently and the call keeps
     * ringing.
     */
    public static void answerCall(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            acceptRingingCall(context);
        } else {
            pressHeadsetButton(context);
        }
    }

    /**
     * Uses the hidden getITelephony method by reflection. Any failure is logged, not thrown, so
     * the call may stay active. From API 28 the platform's ITelephony has no endCall (calling it
     * throws NoSuchMethodError), so the call is ended through the telecom service there, which
     * needs ANSWER_PHONE_CALLS like answering does.
     */
    public static void endCall2(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // Without the permission or the service, nothing happens and the method still returns
            // normally.
            if (tm != null && context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                tm.endCall();
            }
            return;
        }
        try {
            Class clazz = TelephonyManager.class;
            // getDeclaredMethod finds the hidden method on TelephonyManager itself; setAccessible
            // is needed because it is not public.
            Method m2 = clazz.getDeclaredMethod("getITelephony");
            m2.setAccessible(true);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Invoking it on the system's TelephonyManager returns the telephony binder object,
            // which is cast to ITelephony to reach endCall.
            Object telephonyService = m2.invoke(tm);

            ITelephony telephony = (ITelephony) telephonyService;
            telephony.endCall();
        } catch (NoSuchMethodException e) {
            InCallLog.error("endCall", "", e);
        } catch (Exception e) {
            InCallLog.error("endCall", "", e);
        }
    }

    private static void acceptRingingCall(Context context) {
        // Repeats answerCall's version check so the method stays correct if it is called from
        // elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (tm == null) {
            return;
        }
        tm.acceptRingingCall();
        InCallLog.error("O accept call phone");
    }

    private static void pressHeadsetButton(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // HTC devices without a wired headset get an extra headset-plug broadcast first
        boolean shouldFakeHeadsetPlug = (Build.MANUFACTURER.equalsIgnoreCase("HTC") && !audioManager.isWiredHeadsetOn());
        if (shouldFakeHeadsetPlug) {
            // Every call of sendHeadsetPlugIntent in this method passes false, so each broadcast
            // carries state 0.
            sendHeadsetPlugIntent(context, false);
        }
        try {
            // The session route needs the notification listener enabled, because getActiveSessions
            // only accepts an enabled listener component.
            if (Build.VERSION.SDK_INT >= 21 && PermissionUtils2.isNotificationListenerEnabled(context)) {
                sendMediaKeyToSessions(context);
                return;
            } else if (Build.VERSION.SDK_INT >= 19) {
                sendMediaKeyViaAudio(context);
                return;
            } else
                Runtime.getRuntime().exec("input keyevent " + Integer.toString(79));
        } catch (Exception e) {
            // Any exception from the chosen route falls back to a down and up media-button
            // broadcast pair, each limited to receivers holding CALL_PRIVILEGED.
            Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            context.getApplicationContext().sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");
            context.getApplicationContext().sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
        } finally {
            // Runs in finally, and again after the try. The shell and catch paths therefore send
            // it twice, while the early returns send it once.
            sendHeadsetPlugIntent(context, false);
        }
        sendHeadsetPlugIntent(context, false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void sendMediaKeyToSessions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        MediaSessionManager manager = (MediaSessionManager) context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        // The component passed must be this app's enabled notification listener, which is why
        // pressHeadsetButton checks that first.
        List<MediaController> sessions = manager.getActiveSessions(new ComponentName(context, MontiNotificationListener.class));
        // Every active session gets the event, not only the one currently playing.
        for (MediaController controller : sessions) {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_HEADSETHOOK);
            controller.dispatchMediaButtonEvent(down);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void sendMediaKeyViaAudio(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_HEADSETHOOK);
        // Down then up, dispatched as one complete press through the audio manager.
        audioManager.dispatchMediaKeyEvent(down);
        audioManager.dispatchMediaKeyEvent(up);
    }

    private static void sendHeadsetPlugIntent(Context context, boolean pluggedIn) {
        Intent intent = new Intent("android.intent.action.HEADSET_PLUG");
        // Only receivers registered at runtime get it; manifest-declared receivers are not woken.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("state", pluggedIn ? 1 : 0);
        intent.putExtra("name", "mysms");
        try {
            // Exceptions from sending are swallowed, so a failed broadcast never interrupts the
            // answering steps.
            context.sendOrderedBroadcast(intent, null);
        } catch (Exception e) {
        }
    }
}
