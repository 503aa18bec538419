/*
 * Gson target wrapping the landing answer's LandingResponse in its result field.
 */
package JsonModels;

public class Landing {
    public LandingResponse result;
}
