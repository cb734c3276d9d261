/* Stand-in for the Baidu walk navigation's route planning errors (not served by any registry). */
package com.baidu.mapapi.walknavi.model;

public enum WalkRoutePlanError {
    NO_ROUTE
}
