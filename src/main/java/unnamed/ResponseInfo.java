/*
 * Plain data holder; the dates start empty and subscription starts null, so any field the parser
 * leaves out keeps that value.
 */
package unnamed;

/**
 * The subscription-status answer's data (parsed by DownloadCallback kind 18): trial use and dates
 * (UTC strings, "" when none) and the active paid subscription, or null.
 */
public final class ResponseInfo {
    public boolean hasUsedTrial;
    public boolean hasUsedFirstMonthPromo;
    public String trialStartDate = "";
    public String trialExpiryDate = "";
    public RequestInfo subscription;
}
