/*
 * Callback contract carrying one of two states, which ParentRecyclerView.dispatchStateChange turns
 * into its scroll flag.
 */
package com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview

interface ChangeListener {
    /**
     * EXPANDED：外层列表滚动；COLLAPSED：滚到底后交给内层列表
     */
    enum class State {
        EXPANDED, COLLAPSED
    }

    fun onStateChange(state: State)
}
