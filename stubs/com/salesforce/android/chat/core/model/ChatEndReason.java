// Stand-in for the Salesforce chat SDK's ChatEndReason, which is not served here: why a chat session ended.
package com.salesforce.android.chat.core.model;

public enum ChatEndReason {
    NoAgentsAvailable,
    Unknown
}
