/*
 * Stand-in for the Baidu location SDK's options (not served by any registry): a scan span of 0
 * asks for one fix, more for a fix every that many milliseconds. The coordinate type is only
 * taken: fixes come in the platform's WGS84.
 */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }
}
