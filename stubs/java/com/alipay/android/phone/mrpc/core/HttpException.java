// Stand-in for the Alipay mobile RPC HTTP error (com.alipay.android.phone.mrpc.core.HttpException).
package com.alipay.android.phone.mrpc.core;

public class HttpException extends Exception {
    public HttpException(Integer code, String message) {
        super(message);
    }
}
