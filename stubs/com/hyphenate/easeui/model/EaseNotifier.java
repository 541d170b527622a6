// Stand-in for the EaseUI kit of the Hyphenate chat SDK (EaseNotifier).
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {
    private Context appContext;

    public void init(Context context) {
        appContext = context;
    }

    /**
     * Alerts on every call; the real EaseNotifier skips calls arriving too soon after its previous
     * alert.
     */
    public void vibrateAndPlayTone(EMMessage message) {
        if (appContext == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
