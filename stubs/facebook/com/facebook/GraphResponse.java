// Stand-in for the Facebook SDK's GraphResponse: the app reads nothing from it.
package com.facebook;

public class GraphResponse {
}
