// Stand-in for the Google VR SDK's VrVideoEventListener, which is not served here: callbacks of
// VrVideoView, all empty so subclasses override only what they need.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onCompletion() {
    }
}
