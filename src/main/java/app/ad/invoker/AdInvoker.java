/*
 * Starts ad requests through one process-wide instance that owns a single dispatcher. Each call
 * makes sure the ad config is initialised and checks whether the network is Wi-Fi or 4G, which
 * only decides whether a warning is logged. Then, under the dispatcher's lock, the request either
 * joins the running queue and goes to the request executor as a task, or waits in the pending
 * queue once ten are running. Any exception is logged and swallowed, so the caller gets no error
 * back.
 */
package app.ad.invoker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import ad.dispatch.AdDispatcher;
import ad.dispatch.AdRequestTask;
import ad.dispatch.model.AdRequest;
import ad.util.AdConfig;
import ad.util.AdExecutors;
import ad.util.AdLog;
import app.util.network.NetworkUtils;

/**
 * 广告请求发起器
 * 统筹广告请求转发
 */
public class AdInvoker {

    private static final String TAG = "MimoAdInvoker";

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    public static volatile AdInvoker instance;
    public AdDispatcher requestQueue = new AdDispatcher();

    public static AdInvoker getInstance() {
        if (instance == null) {
            synchronized (AdInvoker.class) {
                if (instance == null) {
                    instance = new AdInvoker();
                }
            }
        }
        return instance;
    }

    /**
     * 广告请求发起
     * @param adRequest 请求及其配置
     */
    public void startRequest(AdRequest adRequest) {
        AdLog.info(TAG, "startRequest");
        try {
            AdConfig.init();
            Context context = AdConfig.context;
            NetworkUtils.getNetworkType(context);
            boolean goodNetwork = NetworkUtils.isNetworkType(context, AdNetType.NETWORK_WIFI.value())
                    || NetworkUtils.isNetworkType(context, AdNetType.NETWORK_4G.value());
            if (!goodNetwork) {
                // 当前网络不好，记录日志后继续
                AdLog.warn(TAG, "slow network");
            }
            // 分发请求
            AdLog.info(TAG, "start real time request");
            AdDispatcher dispatcher = requestQueue;
            // Locking the dispatcher makes the size check and the add one step, so two callers
            // cannot both see 9 running and push the count to 11.
            synchronized (dispatcher) {
                // 同时执行的请求少于 10 个时立即执行，否则进入等待队列
                if (dispatcher.runningQueue.size() < 10) {
                    // The request is added to the running queue before its task is submitted, so
                    // it counts toward the limit even before the task starts.
                    dispatcher.runningQueue.add(adRequest);
                    AdExecutors.requestExecutor.execute(new AdRequestTask(dispatcher, adRequest));
                } else {
                    dispatcher.pendingQueue.add(adRequest);
                }
            }
        } catch (Exception e) {
            AdLog.error(TAG, "getAdResponse exception:", e);
        }
    }

}
