/* Stand-in for the Baidu navigation SDK's settings (not served by any registry). */
package com.baidu.navisdk.adapter;

public class IBNProfessionalNaviSetting {
    public void useOldSetting(boolean old) {
    }
}
