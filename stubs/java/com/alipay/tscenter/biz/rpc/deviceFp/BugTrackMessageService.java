// Stand-in for the Alipay security SDK's log upload RPC (com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService).
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String report);
}
