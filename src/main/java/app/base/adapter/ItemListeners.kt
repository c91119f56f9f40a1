/*
 * Holds the click callback that adapters call with an item and its position.
 */
package app.base.adapter

/**
 * 列表条目的回调
 */
class ItemListeners {

    interface ItemClickListener {
        fun onItemClick(item: Any?, position: Int)
    }
}
