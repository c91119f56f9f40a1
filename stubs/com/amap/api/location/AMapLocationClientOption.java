// Stand-in for the AMap location SDK (not served): location options; the stand-in client reads none.
package com.amap.api.location;

public class AMapLocationClientOption {
}
