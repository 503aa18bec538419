/*
 * Gson model of the landing reply: a token, countries, version popup data and boolean switches,
 * with no behaviour.
 */
package JsonModels;

import datamodels.Country;
import datamodels.Token;
import datamodels.VersionPopup;

public class LandingResponse {
    public Token token;
    public Country[] countries;
    public VersionPopup dversion;
    public boolean isCancelable;
    public boolean redirectApplication;
    public boolean redirectIFood;
    public boolean isJordanDisabled;
    public boolean isQatarDisabled;

}
