// Stand-in for the QQ open SDK (not served), under the obfuscated name BaseApplication writes: d_4 is the
// "permission granted" flag.
package g.x.d;

public class e_2 {

    public static boolean d_4;
}
