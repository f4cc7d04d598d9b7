// Stand-in for the Salesforce chat UI SDK's ChatUIClient, which is not served here: no chat server can
// be reached, so a session only logs its configuration and then ends with NoAgentsAvailable.
package com.salesforce.android.chat.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;
import com.salesforce.android.chat.core.model.ChatUserData;

import java.util.ArrayList;
import java.util.List;

public class ChatUIClient {
    private static final String TAG = "ChatUIClient";

    private final ChatUIConfiguration configuration;
    private final List<SessionStateListener> listeners = new ArrayList<>();

    ChatUIClient(ChatUIConfiguration configuration) {
        this.configuration = configuration;
    }

    public void addSessionStateListener(SessionStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Logs the session settings, then tells each listener the session is Disconnected and ended with
     * NoAgentsAvailable. Listeners are called on the main thread: directly when called from it,
     * otherwise through a post.
     */
    public void startChatSession(Activity activity) {
        ChatConfiguration chat = configuration.getChatConfiguration();
        Log.i(TAG, "Chat session: orgId=" + chat.getOrganizationId()
                + ", buttonId=" + chat.getButtonId()
                + ", deploymentId=" + chat.getDeploymentId()
                + ", host=" + chat.getLiveAgentPod()
                + ", preChatViewDisabled=" + configuration.isPreChatViewDisabled());
        for (ChatUserData field : chat.getChatUserData()) {
            Log.i(TAG, "Pre-chat field: " + field.getAgentLabel()
                    + " (" + field.getDisplayLabel() + ", transcript=" + field.isTranscriptField() + ") = "
                    + field.getValue());
        }

        final List<SessionStateListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                for (SessionStateListener listener : targets) {
                    listener.onSessionStateChange(ChatSessionState.Disconnected);
                    listener.onSessionEnded(ChatEndReason.NoAgentsAvailable);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            end.run();
        } else {
            new Handler(Looper.getMainLooper()).post(end);
        }
    }
}
