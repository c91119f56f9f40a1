/*
 * Aliases that fix the shared adapter types to untyped Any? items.
 */
package app.core.ui.recycler

/**
 * 不带类型参数的列表适配器（小组件选择器）：数据项为 Any?
 */
typealias ListAdapter = base.adapter.ListAdapter<Any?, base.adapter.RecyclerAdapter<Any?>>

typealias RecyclerAdapter = base.adapter.RecyclerAdapter<Any?>
