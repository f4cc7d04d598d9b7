package com.talsarix.mobileapps.salesforce;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.talsarix.mobileapps.R;
import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

/**
 * Simple listener that we will attach to our ChatClient to handle basic errors
 */
public class LiveAgentListener implements SessionStateListener {
    // Our Context
    private Context context;

    /**
     * Constructor
     * @param context a context, cannot be null
     */
    public LiveAgentListener(@NonNull Context context) {
        // The context is kept for the listener's lifetime and is only used to show toasts.
        this.context = context;
    }

    /**
     * This will be triggered whenever we move into a new ChatSessionState.
     */
    @Override
    public void onSessionStateChange(@Nullable ChatSessionState chatSessionState) {
        //Nothing to do
    }

    /**
     * This will be triggered whenever our session ends for the live agent.
     * Shows a message when no agents were available or an unknown error occurred.
     */
    @Override
    public void onSessionEnded(@Nullable ChatEndReason reason) {
        // Only these two end reasons show a message; every other reason, and a null reason, ends
        // the session silently.
        if(reason == ChatEndReason.NoAgentsAvailable) {
            Toast.makeText(context, context.getString(R.string.no_agents_available), Toast.LENGTH_SHORT).show();
        }else if(reason == ChatEndReason.Unknown) {
            Toast.makeText(context, context.getString(R.string.chat_unknown_error), Toast.LENGTH_SHORT).show();
        }
    }
}
