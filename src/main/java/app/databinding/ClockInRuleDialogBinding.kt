/*
 * Holds the views of the clock-in rule dialog: its content layout, rule list and dismiss button.
 */
package app.databinding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

class ClockInRuleDialogBinding(
    val root: RelativeLayout,
    val btDismiss: Button,
    val linearContent: LinearLayout,
    val recycler: RecyclerView
)
