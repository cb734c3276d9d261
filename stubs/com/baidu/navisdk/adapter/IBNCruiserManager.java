/* Stand-in for the Baidu navigation SDK's cruise mode, which this stand-in never starts (not served by any registry). */
package com.baidu.navisdk.adapter;

public class IBNCruiserManager {
    public boolean isCruiserStarted() {
        return false;
    }

    public void stopCruise() {
    }
}
