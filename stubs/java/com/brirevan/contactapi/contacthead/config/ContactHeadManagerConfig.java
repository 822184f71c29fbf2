// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): builds a
// ContactHeadManager for a screen from its context and its show strategy.
package com.brirevan.contactapi.contacthead.config;

import android.content.Context;

import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;
import com.brirevan.contactapi.contacthead.interfaces.IShowHeadToViewStrategy;

public class ContactHeadManagerConfig {

    public static class Builder {

        private Context context;

        private IShowHeadToViewStrategy strategy;

        public Builder setShowHeadStrategy(IShowHeadToViewStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ContactHeadManager build() {
            return new ContactHeadManager(context, strategy);
        }
    }
}
