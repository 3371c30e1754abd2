/* Stand-in for the call SDK wrapper (io.agora.rtc.AgoraRtcDelegate): the audio/video engine of calls. A device/media
 * service that is not served here: this plain stand-in keeps the engine state (channel, mute, speaker, camera,
 * video views) so the call screens run; no media flows. */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

public class AgoraRtcDelegate {
    private static AgoraRtcDelegate sInstance;

    private Context context;
    private String appId;
    private String channel;
    private int uid;
    private boolean audioMuted, videoMuted, speakerphone, videoEnabled = true, previewing, frontCamera = true;
    private SurfaceView localView;
    private SurfaceView remoteView;

    public static synchronized AgoraRtcDelegate getSingleton() {
        if (sInstance == null) sInstance = new AgoraRtcDelegate();
        return sInstance;
    }

    /** a view the engine draws a video into */
    public static SurfaceView createRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void setAutioInstance(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** joins channelName with the key from the server; returns 0 on success */
    public int joinChannel(String channelKey, String channelName, int uid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        this.channel = channelName;
        this.uid = uid;
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        remoteView = null;
        return 0;
    }

    public boolean isInChannel() { return channel != null; }

    public int muteLocalAudioStream(boolean mute) { audioMuted = mute; return 0; }
    public int muteLocalVideoStream(boolean mute) { videoMuted = mute; return 0; }
    public int setEnableSpeakerphone(boolean on) { speakerphone = on; return 0; }
    public int disableVideo() { videoEnabled = false; return 0; }
    public int setupVideoProfile() { videoEnabled = true; return 0; }
    public int startPreview() { previewing = true; return 0; }
    public int stopPreview() { previewing = false; return 0; }
    public int switchCamera() { frontCamera = !frontCamera; return 0; }

    public int setupLocalVideo(SurfaceView view, int uid) {
        localView = view;
        return 0;
    }

    public int setupRemoteVideo(SurfaceView view, int uid) {
        remoteView = view;
        return 0;
    }

    public void release() {
        leaveChannel();
        localView = null;
        previewing = false;
    }
}
