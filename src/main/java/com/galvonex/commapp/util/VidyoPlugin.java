/*
 * Bridges Java code to the native video conferencing libraries loaded in the static block: native
 * methods drive the call, while the public callback methods turn events into Message objects
 * posted to the static handler hdlr. initialize must run before uninitialize, since it builds the
 * native instance, stores the activity and registers the headset receiver that uninitialize
 * removes. Flags for agent and user departures are shared between the group-chat and
 * source-removal callbacks, reset when a call starts, and read again on a Timer thread before
 * deciding whether to leave the conference.
 */
package com.galvonex.commapp.util;

import android.app.Activity;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VidyoPlugin {

    public static final String TAG = "VidyoPlugin";
    /**
     * Native instance handle returned by Construct; initialize reports failure when it is 0.
     */
    public long address = 0;

    /**
     * Message.what codes that the callbacks below put on the messages they post to hdlr.
     */
    public final static int CALL_ENDED = 0;
    public final static int MSG_BOX = 1;
    public final static int CALL_RECEIVED = 2;
    public final static int CALL_STARTED = 3;
    public final static int SWITCH_CAMERA = 4;
    public final static int LOGIN_SUCCESSFUL = 5;
    public final static int LIBRARY_STARTED = 6;
    public final static int ADVANCE_PROGRESS = 7;
    public final static int MUTED_DEVICE = 8;
    public final static int LECTURE_MODE_STAGE = 701;
    public final static int LECTURE_MODE_PRESENTER = 702;

    public static final int OUT_EVENT_REMOTE_SOURCE_REMOVED = 1211;
    public static final int OUT_EVENT_GROUP_CHAT = 2600;
    /**
     * Set by the group-chat and source-removal callbacks and cleared in callStartedCallback, so
     * they describe only the current call.
     */
    public boolean isAgentLeave = false;
    public boolean isAgentTempLeave = false;
    public boolean isUserAudioLeave = false;
    public boolean isUserVideoLeave = false;
    /**
     * Exact group-chat texts that set the agent flags; the same strings are sent as obj with
     * OUT_EVENT_REMOTE_SOURCE_REMOVED.
     */
    public static final String AGENT_DISCONNECTED = "agentDisconnected";
    public static final String AGENT_LEAVE = "agentLeave";
    public static final String AGENT_TEMP_LEAVE = "agentTempLeave";

    /**
     * Static, so setHandler or the Handler constructor on any instance replaces the target for
     * every instance's callbacks.
     */
    public static Handler hdlr;

    // Turns the speakerphone on and off as a wired headset is unplugged and plugged in during the call.
    public final HeadsetStateReceiver headsetStateReceiver = new HeadsetStateReceiver();
    public Activity activity;

    public final static int ORIENTATION_UP = 0;
    public final static int ORIENTATION_DOWN = 1;
    public final static int ORIENTATION_LEFT = 2;
    public final static int ORIENTATION_RIGHT = 3;

    /**
     * initialize passes its vcIdx first, then the cache path, the files path and vcDir.
     */
    public native long Construct(String lmi, String cIdx, String cDir, String vidyoapp, Activity act);
    public void setHandler(Handler h) {
        hdlr = h;
    }

    public native void Dispose();
    public native void TouchEvent(int touchType, int x, int y, int touchId);
    public native void Resize(int w, int h);
    public native void Render();
    public native void RenderRelease();
    public native void EnableAllVideoStreams();
    public native void DisableAllVideoStreams();
    public native void MuteDefaultRendering(boolean mute);
    public native void SetOrientation(int screenRotation);
    public native void SetCameraDevice(int idx);
    public native void ToggleCameraDevice();
    public native void MuteCamera(boolean mute);
    public native void SetPreviewModeON(boolean on);
    public native void StartConferenceMedia();
    public native void SetSpeakerVolume(int vol);
    public native void SetPixelDensity(double pDensity);
    public native void setBgBlack();
    public native void FreezeImage(boolean flag);
    public native void hideDisplayName();
    public native void setVideoPreference();
    public native void setPort(int a, int b);

    public native void GuestLogin(String host,String name, String pin);
    public native void Login(String host, String mi,String room);
    public native void LeaveConference();

    public native void ShowToolBar(boolean show);
    public native void SetEchoCancellation(boolean b);

    public native void SetProxy(String proxyIP,String proxyPort);
    public native void DisableAutoLogin();
    public native void DisableShareEvents();

    public native void sendMessage(String currentMsg);
    public native int getNumParticipants();

    static 	{
        System.loadLibrary("VidyoClientApp");
        System.loadLibrary("ndkVidyoWrapper");
    }

    public VidyoPlugin()
    {
        address = 0;
    }

    public VidyoPlugin(Handler h)
    {
        hdlr = h;
        address = 0;
    }

    /**
     * Returns the app files directory with a trailing slash, or null if getFilesDir gives null.
     */
    private String getAndroidInternalMemDir(Activity context) throws IOException {
        String szData = null;
        File data = context.getFilesDir();
        if (null != data) {
            szData = data.toString() + "/";
        }
        return szData;
    }

    private String getAndroidCacheDir(Activity context) throws IOException {
        String cache = null;

        File cacheDir = context.getCacheDir();
        if (null != cacheDir) {
            cache = cacheDir.toString() + "/";
        }

        return cache;
    }

    /**
     * Creates a VidyoMobile folder under external storage, ignoring whether mkdirs succeeds, and
     * returns its path with a trailing slash.
     */
    private String getAndroidSDcardMemDir() throws IOException {
        String szData = null;
        File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/VidyoMobile");
        file.mkdirs();
        szData = file.toString() + "/";
        return szData;
    }

    public boolean initialize(String vcIdx, String vcDir, Activity activity) {
        // Fixed fallback paths kept only if the lookups below throw; a null return from a lookup
        // replaces them with null.
        String cIdx = "/data/data/com.galvonex.commapp.sampleclient/app_marina/";
        String cDir = "/data/data/com.galvonex.commapp.sampleclient/app_marina/";

        try {
            cDir = getAndroidInternalMemDir(activity);
        } catch (Exception e) {
        }
        try {
            cIdx = getAndroidCacheDir(activity);
        } catch (Exception e) {
        }

        address = Construct(vcIdx, cIdx, cDir, vcDir, activity);

        // Show toolbar over video
        ShowToolBar(true);
        // Remove the Displayname
        hideDisplayName();

        // Used for default video resolution setting.
        setVideoPreference();

        setPort(50000, 51000);

        this.activity = activity;
        // The receiver is registered even when Construct returns 0, so uninitialize is still
        // needed to remove it.
        activity.registerReceiver(headsetStateReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));

        if (address == 0)
            return (false);
        else
            return (true);
    }

    /**
     * Needs a prior initialize: activity is set there, and unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    public void uninitialize() {
        activity.unregisterReceiver(headsetStateReceiver);
        Dispose();
    }
    public void cameraSwitchCallback(String cname){
        Message m = Message.obtain();
        	m.obj = cname;
        	m.setTarget(hdlr);
        	m.what	 = SWITCH_CAMERA;
        	m.sendToTarget ();
    }
    /**
     * The text travels in the message Bundle under the key text rather than in obj.
     */
    public void messageBox(String msg){
        	Bundle reply = new Bundle();
        	reply.putString("text", msg);
        	Message m = Message.obtain();
        	m.what	 = MSG_BOX;
        	m.setData(reply);
        	m.setTarget(hdlr);
        	m.sendToTarget ();
    }
    public void callEndedCallback() {
        Message m = Message.obtain();
        m.setTarget(hdlr);
        m.what	 = CALL_ENDED;
        m.sendToTarget ();
    }
    public void callStartedCallback() {
        // Sent by library when call gets connected (login + join is done successfully)
        isAgentLeave = false;
        // Clearing the flags here keeps departures from an earlier call from ending this one.
        isAgentTempLeave = false;
        isUserAudioLeave = false;
        isUserVideoLeave = false;
        Message m = Message.obtain();
        m.setTarget(hdlr);
        m.what	 = CALL_STARTED;
        m.sendToTarget ();
    }
    public void loginSuccessfulCallback(){
        Message m = Message.obtain();
        m.setTarget(hdlr);
        m.what	 = LOGIN_SUCCESSFUL;
        m.sendToTarget ();
    }
    public void libraryStartedCallback(){
        Message m = Message.obtain();
        m.setTarget(hdlr);
        m.what	 = LIBRARY_STARTED;
        m.sendToTarget ();
    }
    public void advanceProgressCallback(){
        // obtainMessage sets hdlr as the target, the same as the setTarget form above.
        hdlr.obtainMessage(ADVANCE_PROGRESS).sendToTarget();
    }
    public void mutedDeviceCallback(String deviceType){
        // The device type travels in obj.
        hdlr.obtainMessage(MUTED_DEVICE, deviceType).sendToTarget();
    }
    public void lectureModeStageCallback(int stageValue){
        // stageValue is boxed into an Integer in obj.
        hdlr.obtainMessage(LECTURE_MODE_STAGE, stageValue).sendToTarget();
    }
    public void lectureModePresenterChangedCallback(String username){
        hdlr.obtainMessage(LECTURE_MODE_PRESENTER, username).sendToTarget();
    }

    /**
     * Events for the display name Android Guest only mark which of its streams left: type 0 video,
     * type 2 audio. Any other removal ends the call at once if both guest streams already left;
     * e.g. guest video removed, guest audio removed, then another participant's source removed
     * leads straight to LeaveConference with no message posted. Otherwise a one-shot timer decides
     * after 3000 ms.
     */
    public void outEventRemoteSourceRemove(String szDisplayName, int nType) {
        if (szDisplayName.equals("Android Guest") && nType == 0) {
            // Video Source Left
            isUserVideoLeave = true;
        } else if (szDisplayName.equals("Android Guest") && nType == 2) {
            // Audio Source Left
            isUserAudioLeave = true;
        }

        if (szDisplayName.equals("Android Guest"))
            return;

        if (isUserAudioLeave && isUserVideoLeave) {
            LeaveConference();
            return;
        }

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread about 3 seconds later; with fewer than 3
                // participants the conference is left, but the state message is posted either way.
                int num = getNumParticipants();

                if (num < 3)
                    LeaveConference();

                String agentState = AGENT_DISCONNECTED;

                // AGENT_LEAVE wins over AGENT_TEMP_LEAVE when both flags are set; with neither,
                // AGENT_DISCONNECTED is sent.
                if (isAgentLeave)
                    agentState = AGENT_LEAVE;
                else if (isAgentTempLeave)
                    agentState = AGENT_TEMP_LEAVE;

                hdlr.obtainMessage(OUT_EVENT_REMOTE_SOURCE_REMOVED, agentState).sendToTarget();
                // Cancelling ends the timer's thread after this single run.
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Flags set here stay set until the next callStartedCallback; every text, matching or not, is
     * still forwarded to hdlr.
     */
    public void outEventGroupChat(String currentMsg) {
        if (currentMsg.equals(AGENT_LEAVE))
            isAgentLeave = true;
        else if (currentMsg.equals(AGENT_TEMP_LEAVE))
            isAgentTempLeave = true;

        hdlr.obtainMessage(OUT_EVENT_GROUP_CHAT, currentMsg).sendToTarget();
    }
};
