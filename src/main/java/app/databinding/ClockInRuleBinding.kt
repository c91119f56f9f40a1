/*
 * Holds the views of one rule row: index number and content text.
 */
package app.databinding

import android.widget.RelativeLayout
import android.widget.TextView

class ClockInRuleBinding(val root: RelativeLayout, val tvContent: TextView, val tvIndex: TextView)
