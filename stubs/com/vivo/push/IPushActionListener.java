// Stand-in for the vivo push SDK (not served): the result listener of a push switch; state 0 is success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
