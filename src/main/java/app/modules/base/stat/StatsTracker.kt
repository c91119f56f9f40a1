/*
 * Queues events under the list's own lock. flush sends each event under its eventId, or under
 * pageName when the id is null.
 */
package app.modules.base.stat

import app.init.BaseApplication
import com.umeng.analytics.MobclickAgent

/**
 * 统计事件先排队，flush 时交给统计 SDK
 */
object StatsTracker {

    private val pending = mutableListOf<StatsEvent>()

    @JvmStatic
    fun track(event: StatsEvent) {
        synchronized(pending) { pending.add(event) }
    }

    @JvmStatic
    fun flush() {
        // The list is copied and cleared in one locked step, so events tracked meanwhile wait for
        // the next flush.
        val events = synchronized(pending) { pending.toList().also { pending.clear() } }
        val context = BaseApplication.instance ?: return
        events.forEach { MobclickAgent.onEventObject(context, it.eventId ?: it.pageName, it.params) }
    }
}
