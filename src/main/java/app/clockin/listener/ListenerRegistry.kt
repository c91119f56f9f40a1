/*
 * A single process-wide list of ClockInListener objects, which callers can change or replace.
 */
package app.clockin.listener

object ListenerRegistry {
    var listeners: MutableList<ClockInListener> = mutableListOf()
}
