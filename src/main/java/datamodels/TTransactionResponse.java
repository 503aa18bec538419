/*
 * Transaction fields with checks that tell the thank-you view what to show: a message counts only
 * when it is non-null and non-empty, and the survey only when it exists and has at least one
 * option.
 */
package datamodels;

import com.talabat.helpers.TalabatUtils;

/**
 * A transaction as the thank-you page shows it.
 */
public class TTransactionResponse {
    public int orderId;
    public String thankyouMessage;
    public String firstOrderMessage;
    public String prayerTimeMessage;
    public String charityLink;
    public Survey survey;
    public ThankyouCampaign camp;
    public TOrderResponse[] tOrderResponses;

    public boolean isFirstOrderMessageAvailable() {
        return !TalabatUtils.isNullOrEmpty(firstOrderMessage);
    }

    public boolean isPrayerTimeMessageAvailable() {
        return !TalabatUtils.isNullOrEmpty(prayerTimeMessage);
    }

    public boolean isSurveyAvailable() {
        return survey != null && survey.options != null && survey.options.length > 0;
    }
}
