/*
 * A shared set of placement ids for full-screen ads on screen, with a membership check.
 */
package app.modules.ad.core.state

/**
 * 正在展示的全屏广告（按广告位 id）
 */
object AdShowState {
    val showing = mutableSetOf<String>()

    fun isShowing(placementId: String): Boolean = showing.contains(placementId)
}
