/*
 * Plain data fields for the mobile-number code reply; it has no logic.
 */
package JsonModels.Response;

public class MobNumberGetCodeRespose {


    public boolean isvalid;

    public String technicalerror;

    public String displaymessage;

    public boolean mobileverified;

    public String mobilenumber;
}
