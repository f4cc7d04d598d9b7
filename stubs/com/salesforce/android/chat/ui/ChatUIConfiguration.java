// Stand-in for the Salesforce chat UI SDK's ChatUIConfiguration, which is not served here: wraps a
// ChatConfiguration and the pre-chat view flag.
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.ChatConfiguration;

public class ChatUIConfiguration {
    private final ChatConfiguration chatConfiguration;
    private final boolean preChatViewDisabled;

    private ChatUIConfiguration(ChatConfiguration chatConfiguration, boolean preChatViewDisabled) {
        this.chatConfiguration = chatConfiguration;
        this.preChatViewDisabled = preChatViewDisabled;
    }

    public ChatConfiguration getChatConfiguration() {
        return chatConfiguration;
    }

    public boolean isPreChatViewDisabled() {
        return preChatViewDisabled;
    }

    public static class Builder {
        private ChatConfiguration chatConfiguration;
        private boolean preChatViewDisabled;

        public Builder chatConfiguration(ChatConfiguration configuration) {
            this.chatConfiguration = configuration;
            return this;
        }

        public Builder disablePreChatView(boolean disable) {
            this.preChatViewDisabled = disable;
            return this;
        }

        public ChatUIConfiguration build() {
            return new ChatUIConfiguration(chatConfiguration, preChatViewDisabled);
        }
    }
}
