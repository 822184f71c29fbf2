// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): the answer to a share: a code (1 is
// success), an error text and the transaction it answers; it travels in a Bundle.
package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

public class BaseResponse {

    static final String KEY_CODE = "_xtc_api_response_code";
    static final String KEY_ERROR_DESC = "_xtc_api_response_desc";
    static final String KEY_TRANSACTION = "_xtc_api_transaction";

    private int code;
    private String errorDesc;
    private String transaction;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_CODE, code);
        bundle.putString(KEY_ERROR_DESC, errorDesc);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public BaseResponse fromBundle(Bundle bundle) {
        code = bundle.getInt(KEY_CODE);
        errorDesc = bundle.getString(KEY_ERROR_DESC);
        transaction = bundle.getString(KEY_TRANSACTION);
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", errorDesc='" + errorDesc + "', transaction='"
                + transaction + "'}";
    }
}
