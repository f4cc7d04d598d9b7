// Stand-in for the Salesforce chat SDK's ChatSessionState, which is not served here: only the state
// the stand-in client reports when a session ends.
package com.salesforce.android.chat.core.model;

public enum ChatSessionState {
    Disconnected
}
