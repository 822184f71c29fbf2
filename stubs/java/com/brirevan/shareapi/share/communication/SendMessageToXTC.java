// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a share sent to the watch's chat (Request)
// and its answer (Response), both carried in a Bundle.
package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

import com.brirevan.shareapi.share.interfaces.Scene;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;

import java.util.UUID;

public class SendMessageToXTC {

    public static class Request {

        private String transaction = UUID.randomUUID().toString();
        private Scene scene;
        private XTCShareMessage message;

        public String getTransaction() {
            return transaction;
        }

        public Scene getScene() {
            return scene;
        }

        public void setScene(Scene scene) {
            this.scene = scene;
        }

        public XTCShareMessage getMessage() {
            return message;
        }

        public void setMessage(XTCShareMessage message) {
            this.message = message;
        }

        public void toBundle(Bundle bundle) {
            bundle.putString(BaseResponse.KEY_TRANSACTION, transaction);
            ShareBundle.putScene(bundle, scene);
            ShareBundle.putMessage(bundle, message);
        }

        public Request fromBundle(Bundle bundle) {
            transaction = bundle.getString(BaseResponse.KEY_TRANSACTION);
            scene = ShareBundle.getScene(bundle);
            message = ShareBundle.getMessage(bundle);
            return this;
        }
    }

    public static class Response extends BaseResponse {

        private static final String KEY_CONVERSATION_ID = "_xtc_resp_conversation_id";
        private static final String KEY_CONVERSATION_TITLE = "_xtc_resp_conversation_title";

        private String conversationId;
        private String conversationTitle;

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }

        public String getConversationTitle() {
            return conversationTitle;
        }

        public void setConversationTitle(String conversationTitle) {
            this.conversationTitle = conversationTitle;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CONVERSATION_ID, conversationId);
            bundle.putString(KEY_CONVERSATION_TITLE, conversationTitle);
        }

        @Override
        public Response fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            conversationId = bundle.getString(KEY_CONVERSATION_ID);
            conversationTitle = bundle.getString(KEY_CONVERSATION_TITLE);
            return this;
        }
    }
}
