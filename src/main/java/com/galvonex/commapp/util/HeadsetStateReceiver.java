/*
 * Reacts to headset plug broadcasts by routing call audio to the speakerphone unless a wired
 * headset is reported connected.
 */
package com.galvonex.commapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class HeadsetStateReceiver extends BroadcastReceiver {
    public HeadsetStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without the audio service the current speakerphone setting is left unchanged.
        if (audioManager == null)
            return;
        // 判斷是否需要使用免持設備
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
    }
}
