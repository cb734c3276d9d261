package naviconfig;

/** The string resources holding the navigation speech credentials. */
public final class AppKeys {
    public static final int appId = R.string.navi_app_id;
    public static final int appKey = R.string.navi_app_key;
    public static final int secretKey = R.string.navi_secret_key;
    public static final int authSn = R.string.navi_auth_sn;

    private AppKeys() {
    }
}
