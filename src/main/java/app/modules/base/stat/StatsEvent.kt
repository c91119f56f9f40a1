/*
 * A mutable analytics event made of an id or page name plus string parameters.
 */
package app.modules.base.stat

class StatsEvent {
    var eventId: String? = null
    @JvmField
    var pageName: String? = null
    val params = HashMap<String, Any>()

    fun put(key: String, value: String) {
        params[key] = value
    }
}
