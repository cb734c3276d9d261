/* Stand-in for the Baidu navigation's guidance kinds (not served by any registry). */
package com.baidu.mapapi.walknavi.model;

public enum RouteGuideKind {
    NONE
}
