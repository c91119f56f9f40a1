/*
 * Callback pair for a clock-in prompt being dismissed or confirmed.
 */
package app.clockin.listener

interface ClockInListener {

    fun onDismissed()

    fun onConfirmed()
}
