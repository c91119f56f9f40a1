/*
 * Full-screen dialog that lists clock-in rules. onCreate inflates the layout, checks the dismiss
 * button, content container and recycler, and builds the binding. It then wires the taps: the root
 * and the button dismiss the dialog, and the content container absorbs taps. Finally it attaches a
 * ClockInRuleAdapter with a vertical linear layout and passes it the rule strings from the
 * constructor.
 */
package app.clockin.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clockin.adapter.ClockInRuleAdapter
import app.databinding.ClockInRuleDialogBinding
import com.lanberia.library_weather.R

class ClockInRuleDialog(context: Context, private val rules: List<String>?) :
    Dialog(context, R.style.full_screen_dialog) {

    /**
     * Set once in onCreate. The non-null assertions that follow depend on this assignment coming
     * first.
     */
    var binding: ClockInRuleDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.dialog_clock_in_rule, null, false)
        val btDismiss = view.findViewById<Button>(R.id.bt_dismiss)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bt_dismiss))
        val linearContent = view.findViewById<LinearLayout>(R.id.linear_content)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.linear_content))
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recycler))
        binding = ClockInRuleDialogBinding(view as RelativeLayout, btDismiss, linearContent, recycler)
        setContentView(binding!!.root)
        // Tapping anywhere on the root outside the content dismisses the dialog, just as the
        // button does.
        binding!!.root.setOnClickListener { onCloseClick(it) }
        binding!!.btDismiss.setOnClickListener { onDismissClick(it) }
        // The content container's listener absorbs taps on it, so the root's dismiss handler does
        // not fire for them.
        binding!!.linearContent.setOnClickListener { onEmptyClick(it) }
        val adapter = ClockInRuleAdapter()
        binding!!.recycler.adapter = adapter
        // A RecyclerView lays out no rows without a layout manager, so this is required for the
        // rules to appear.
        binding!!.recycler.layoutManager = LinearLayoutManager(binding!!.recycler.context)
        // The list passed to the constructor, which may be null, goes straight to the adapter.
        adapter.setData(rules)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    fun onCloseClick(view: View) {
        this.dismiss()
    }

    fun onDismissClick(view: View) {
        this.dismiss()
    }

    fun onEmptyClick(view: View) {
        // do nothing
    }
}
