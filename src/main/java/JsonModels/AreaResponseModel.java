/*
 * Gson target for the areas answer: result holds the area array.
 */
package JsonModels;

import datamodels.Area;

public class AreaResponseModel {
    public Result result;

    public static class Result {
        public Area[] area;
    }
}
