// Stand-in for the Alipay security SDK's data report RPC (com.alipay.tscenter.biz.rpc.report.general.DataReportService).
package com.alipay.tscenter.biz.rpc.report.general;

public interface DataReportService {
}
