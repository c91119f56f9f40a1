/*
 * Aliases that fix the shared adapter types to untyped Any? items.
 */
package app.base.adapter

/**
 * 不带类型参数的列表适配器（解梦的各个列表）：数据项为 Any?
 */
typealias ListAdapter = base.adapter.ListAdapter<Any?, base.adapter.RecyclerAdapter<Any?>>

typealias RecyclerAdapter = base.adapter.RecyclerAdapter<Any?>
