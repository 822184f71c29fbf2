// Stand-in for the watch maker's AI text library (com.brirevan.aitext): what one AI text session shows.
package com.brirevan.aitext.manager;

import android.view.View;

public class AITextConfig {
    final int clientType;
    final View contentView;

    private AITextConfig(AITextConfigBuilder builder) {
        clientType = builder.clientType;
        contentView = builder.contentView;
    }

    public static class AITextConfigBuilder {
        private int clientType;
        private View contentView;

        public AITextConfigBuilder setClientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        public AITextConfigBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public AITextConfig build() {
            return new AITextConfig(this);
        }
    }
}
