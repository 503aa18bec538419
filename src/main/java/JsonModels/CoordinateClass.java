/*
 * Named list of Double lists, so Gson gets a concrete nested type.
 */
package JsonModels;

import java.util.ArrayList;

public class CoordinateClass extends ArrayList<ArrayList<Double>> {

}
