/* Stand-in for the Baidu map SDK's coordinate types (not served by any registry). */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
