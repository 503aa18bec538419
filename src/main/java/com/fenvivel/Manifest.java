/*
 * Holds one permission-name string constant, nested under a permission class.
 */
package com.fenvivel;

public final class Manifest {
    public final static class permission {
        public final static java.lang.String C2D_MESSAGE = "com.virtecha.ifood.permission.C2D_MESSAGE";
    }
}
