/*
 * Holds the ActionHandler installed for library pages; it is null until set.
 */
package app.shared.weather

object AppGlobals {
    var actionHandler: ActionHandler? = null
}
