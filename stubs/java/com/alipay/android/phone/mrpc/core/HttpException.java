// Stand-in for the Alipay mobile RPC HTTP error (com.alipay.android.phone.mrpc.core.HttpException).
package com.alipay.android.phone.mrpc.core;

public class HttpException extends Exception {
    public final int code;

    public HttpException(Integer code, String message) {
        super(message);
        this.code = code == null ? 0 : code;
    }
}
