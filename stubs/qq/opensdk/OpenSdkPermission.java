// Stand-in for the QQ open SDK (not served), as BaseApplication uses it: the "permission granted" flag.
package qq.opensdk;

public class OpenSdkPermission {

    public static boolean isPermissionGranted;
}
