/*
 * Implements ReportClient by converting a report record into a request and sending it through a
 * shared SDK. The response is converted back into an SdkConfig. Log strings are passed straight to
 * the SDK, which is created lazily.
 */
package report;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import sdk.ReportSdk;
import sdk.ReportSdkFactory;

import app.config.ReportConverter;
import app.config.ReportRecord;
import app.config.SdkConfig;

/**
 * 上报请求处理
 */
public class DefaultReportClient implements ReportClient {
    public static ReportClient instance;
    /**
     * Created together with instance on the first call with a non-null context; the URL given on
     * later calls is not used.
     */
    public static ReportSdk sdk;

    public static ReportClient getInstance(Context context, String URL) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            sdk = ReportSdkFactory.create(context, URL);
            instance = new DefaultReportClient();
        }
        return instance;
    }

    @Override
    public SdkConfig send(ReportRecord reportRecord) throws InterruptedException {
        DataReportRequest request = ReportConverter.toRequest(reportRecord);
        return ReportConverter.fromResponse(sdk.report(request));
    }

    @Override
    public boolean logCollect(String info) {
        return sdk.logCollect(info);
    }
}
