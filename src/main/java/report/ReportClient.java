/*
 * Contract for sending a report record, which returns an SdkConfig, and for collecting a log
 * string.
 */
package report;

import app.config.ReportRecord;
import app.config.SdkConfig;

public interface ReportClient {
    SdkConfig send(ReportRecord reportRecord) throws InterruptedException;

    boolean logCollect(String info);
}
