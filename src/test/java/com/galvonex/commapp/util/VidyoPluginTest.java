/*
 * Robolectric tests of VidyoPlugin's event flow. The plugin reports progress by posting Messages
 * to the Handler it is given, and the test's Handler records each message's what and obj so the
 * order of events can be asserted. Main-looper work runs only when idle() drains the looper, so
 * every step is followed by idle() before checking. The tests cover start, login and call setup,
 * an agent leaving ending the call, the guest's own streams being ignored, and the wired headset
 * toggling the speakerphone.
 */
package com.galvonex.commapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.com.zenlatec.authsdk.SdkTestCase;

public class VidyoPluginTest extends SdkTestCase {

    /**
     * Filled only on the main looper by the handler below, in posting order, so payloads at an
     * index belongs to events at the same index.
     */
    final List<Integer> events = new ArrayList<>();
    final List<Object> payloads = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final VidyoPlugin plugin = new VidyoPlugin(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            events.add(msg.what);
            payloads.add(msg.obj);
        }
    });

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The timer posts from its own thread after 3 s.
    void awaitEvent(int what) throws InterruptedException {
        // Polls up to 100 times 50 ms, about 5 s, draining the looper each time; on timeout it
        // returns quietly and the following assertion reports the failure.
        for (int i = 0; i < 100 && !events.contains(what); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void startsLogsInAndEndsTheCallWhenTheAgentLeaves() throws Exception {
        assertTrue(plugin.initialize("lmi", "app", activity));
        idle();
        // Initializing alone posts only LIBRARY_STARTED.
        assertEquals(List.of(VidyoPlugin.LIBRARY_STARTED), events);

        plugin.Login("host", "mi", "room");
        idle();
        // Login posts login success and then call start, in that order.
        assertEquals(List.of(VidyoPlugin.LIBRARY_STARTED, VidyoPlugin.LOGIN_SUCCESSFUL, VidyoPlugin.CALL_STARTED), events);

        events.clear();
        payloads.clear();
        // Sending AGENT_LEAVE comes back as a group-chat event carrying that same value as its
        // payload.
        plugin.sendMessage(VidyoPlugin.AGENT_LEAVE);
        idle();
        assertEquals(List.of(VidyoPlugin.OUT_EVENT_GROUP_CHAT), events);
        assertEquals(List.of(VidyoPlugin.AGENT_LEAVE), payloads);

        plugin.outEventRemoteSourceRemove("Agent", 0);
        awaitEvent(VidyoPlugin.OUT_EVENT_REMOTE_SOURCE_REMOVED);
        // CALL_ENDED arrives immediately, before the delayed removal event, which in turn carries
        // AGENT_LEAVE as its payload.
        assertEquals(List.of(VidyoPlugin.OUT_EVENT_GROUP_CHAT, VidyoPlugin.CALL_ENDED, VidyoPlugin.OUT_EVENT_REMOTE_SOURCE_REMOVED), events);
        assertEquals(VidyoPlugin.AGENT_LEAVE, payloads.get(2));
        plugin.uninitialize();
    }

    @Test
    public void guestStreamsGoneLeaveAtOnce() {
        plugin.initialize("lmi", "app", activity);
        plugin.GuestLogin("host", "Android Guest", "1234");
        idle();
        events.clear();
        plugin.outEventRemoteSourceRemove("Android Guest", 0);
        plugin.outEventRemoteSourceRemove("Android Guest", 2);
        idle();
        // The guest's own source, at either index, posts no event.
        assertTrue(events.isEmpty());
        plugin.outEventRemoteSourceRemove("Agent", 0);
        idle();
        // A non-guest source leaving ends a guest call immediately.
        assertEquals(List.of(VidyoPlugin.CALL_ENDED), events);
        plugin.uninitialize();
    }

    @Test
    public void headsetPlugTurnsTheSpeakerphoneOffAndOn() {
        plugin.initialize("lmi", "app", activity);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // The plug broadcast makes the plugin read the headset state: plugged in turns the speaker
        // off, unplugged turns it back on.
        audioManager.setWiredHeadsetOn(true);
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        idle();
        assertFalse(audioManager.isSpeakerphoneOn());

        audioManager.setWiredHeadsetOn(false);
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        idle();
        assertTrue(audioManager.isSpeakerphoneOn());
        plugin.uninitialize();
    }
}
