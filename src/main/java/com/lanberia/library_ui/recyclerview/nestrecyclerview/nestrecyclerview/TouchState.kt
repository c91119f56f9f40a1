/*
 * Values for ParentRecyclerView.touchState, which starts at DEF.
 */
package com.lanberia.library_ui.recyclerview.nestrecyclerview.nestrecyclerview

enum class TouchState {
    DEF, PARENT, CHILD
}
