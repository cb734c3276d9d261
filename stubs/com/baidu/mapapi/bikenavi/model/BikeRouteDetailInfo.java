/* Stand-in for the Baidu cycling navigation's route details (not served by any registry). */
package com.baidu.mapapi.bikenavi.model;

public class BikeRouteDetailInfo {
}
