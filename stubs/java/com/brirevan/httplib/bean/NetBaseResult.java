// Stand-in for the watch maker's shared network library (com.brirevan.httplib): the envelope every
// gateway reply comes in, a string code ("000001" is success), its description and the payload.
package com.brirevan.httplib.bean;

public class NetBaseResult<T> {

    public static final String CODE_SUCCESS = "000001";

    private String code;
    private String desc;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    @Override
    public String toString() {
        return "NetBaseResult{code='" + code + "', desc='" + desc + "', data=" + data + '}';
    }
}
