// Stand-in for the Salesforce chat SDK's ChatUserData, which is not served here: one pre-chat field
// (agent label, transcript flag, display label) with its value.
package com.salesforce.android.chat.core.model;

public class ChatUserData {
    private final String agentLabel;
    private final boolean transcriptField;
    private final String displayLabel;
    private String value;

    public ChatUserData(String agentLabel, boolean transcriptField, String displayLabel) {
        this.agentLabel = agentLabel;
        this.transcriptField = transcriptField;
        this.displayLabel = displayLabel;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAgentLabel() {
        return agentLabel;
    }

    public boolean isTranscriptField() {
        return transcriptField;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getValue() {
        return value;
    }
}
