// Stand-in for the Heytap (OPPO) push SDK (not served): the registration result callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);
}
