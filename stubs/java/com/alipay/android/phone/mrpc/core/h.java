// Stand-in for the Alipay mobile RPC factory (com.alipay.android.phone.mrpc.core.h): makes no RPC
// proxies, so every service it is asked for is null.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

public class h {
    public h(Context context) {
    }

    public <T> T a(Class<T> service, ab config) {
        return null;
    }
}
