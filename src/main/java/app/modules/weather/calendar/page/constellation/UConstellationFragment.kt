/*
 * Uses the BaseFragment layout-id path, so bindViews runs right after inflation. It fills a grid
 * with one tile per name in ConstellationHelper.NAMES, wires the birthday query entry, and loads
 * both pairing spinners with the same names.
 */
package app.modules.weather.calendar.page.constellation

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.GridLayout
import android.widget.Spinner
import android.widget.TextView
import app.init.BaseFragment
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.constellation.ConstellationCompareResultActivity
import com.lanberia.library_weather.wnl.module.constellation.ConstellationQueryActivity
import com.lanberia.library_weather.wnl.module.constellation.ConstellationTabActivity
import lib.core.weather.feature.module.constellation.ConstellationHelper

/**
 * 星座：十二星座（点开看运势）、按生日查星座、两个星座配对
 */
class UConstellationFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_u_constellation

    override fun bindViews(view: View?) {
        view ?: return
        val grid = view.findViewById<GridLayout>(R.id.grid_constellation)
        ConstellationHelper.NAMES.forEach { name ->
            val item = layoutInflater.inflate(R.layout.fortune_item_constellation_banner, grid, false) as TextView
            // The tile was inflated with the grid as parent only to resolve its layout attributes.
            // It is attached below with its own params.
            item.text = name
            // The icon sits above the text, and zeros mean no drawable on the other sides.
            item.setCompoundDrawablesWithIntrinsicBounds(0, ConstellationHelper.getConstellationIconResId(name), 0, 0)
            item.setOnClickListener {
                // Each tile sends its own name as arg_tag.
                startActivity(Intent(requireContext(), ConstellationTabActivity::class.java).putExtra("arg_tag", name))
            }
            // Both specs use an undefined start with weight 1, so tiles fill in order and share
            // spare space evenly.
            grid.addView(item, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)))
        }
        view.findViewById<View>(R.id.tv_constellation_query).setOnClickListener {
            startActivity(Intent(requireContext(), ConstellationQueryActivity::class.java))
        }
        val man = view.findViewById<Spinner>(R.id.spinner_constellation_man)
        val woman = view.findViewById<Spinner>(R.id.spinner_constellation_woman)
        listOf(man, woman).forEach {
            it.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, ConstellationHelper.NAMES)
        }
        view.findViewById<View>(R.id.bt_constellation_compare).setOnClickListener {
            // The casts to String hold because both adapters contain only NAMES. If the user picks
            // nothing, each spinner stays on its first name.
            startActivity(Intent(requireContext(), ConstellationCompareResultActivity::class.java)
                .putExtra("arg_constellation_man", man.selectedItem as String)
                .putExtra("arg_constellation_woman", woman.selectedItem as String))
        }
    }
}
