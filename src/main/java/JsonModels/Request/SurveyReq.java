/*
 * Survey answer body: transaction, chosen option id and mobile number.
 */
package JsonModels.Request;

public class SurveyReq {
    public String TransId;
    public int OptionId;
    public String Mobile;
}
