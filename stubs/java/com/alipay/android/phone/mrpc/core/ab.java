// Stand-in for the Alipay mobile RPC config (com.alipay.android.phone.mrpc.core.ab): keeps the gateway URL.
package com.alipay.android.phone.mrpc.core;

public class ab {
    public void a(String url) {
    }
}
