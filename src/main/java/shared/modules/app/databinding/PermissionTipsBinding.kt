/*
 * Holds a permission tips card's root view and its title and content text views.
 */
package shared.modules.app.databinding

import android.widget.TextView
import androidx.cardview.widget.CardView

class PermissionTipsBinding(val root: CardView, val content: TextView, val title: TextView)
