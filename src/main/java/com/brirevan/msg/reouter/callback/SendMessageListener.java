package com.brirevan.msg.reouter.callback;

/**
 * Result of sending one chat message.
 */
public interface SendMessageListener {

    void onSuccess(Response response);

    void onFailure(Response response);

    /**
     * The message id, the result code (0 on success) and its description.
     */
    class Response {

        private final String msgId;

        private final int code;

        private final String msg;

        public Response(String msgId, int code, String msg) {
            this.msgId = msgId;
            this.code = code;
            this.msg = msg;
        }

        public String getMsgId() {
            return msgId;
        }

        public int getCode() {
            return code;
        }


        @Override
        public String toString() {
            return "Response{" +
                    "msgId='" + msgId + '\'' +
                    ", code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
