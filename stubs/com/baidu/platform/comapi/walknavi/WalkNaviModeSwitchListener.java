/* Stand-in for the Baidu walking navigation's mode switch listener (not served by any registry). */
package com.baidu.platform.comapi.walknavi;

public interface WalkNaviModeSwitchListener {
}
