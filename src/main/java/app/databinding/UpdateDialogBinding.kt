/*
 * Holds the views of the update dialog: version and description text, confirm and close controls,
 * and a download section with a progress bar, progress text and error text.
 */
package app.databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

class UpdateDialogBinding(
    val root: RelativeLayout,
    val btConfirm: Button,
    val imgClose: ImageView,
    val imgTop: ImageView,
    val linearContent: LinearLayout,
    val progressDownload: ProgressBar,
    val relContent: RelativeLayout,
    val relDownload: RelativeLayout,
    val tvDes: TextView,
    val tvError: TextView,
    val tvProgress: TextView,
    val tvVersion: TextView
)
