/* Stand-in for the Baidu bike navigation's route planning errors (not served by any registry). */
package com.baidu.mapapi.bikenavi.model;

public enum BikeRoutePlanError {
    NO_ROUTE
}
