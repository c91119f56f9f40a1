/*
 * Builds the almanac screen. It inflates its own layout instead of using the BaseFragment
 * layout-id path. It then sets up the back button and a vertical list driven by AlmanacAdapter.
 */
package app.modules.weather.calendar.page.almanac

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import almanac.AlmanacAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseFragment
import com.lanberia.library_weather.R

/**
 * 黄历：选中日期（没有选中时为今天）的公历、农历与宜忌；参数 arg_has_back 为 true 时显示返回键
 */
class AlmanacFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_almanac, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val back = view.findViewById<View>(R.id.img_back)
        // Missing arguments and a missing flag both read as false, which hides the back button.
        // newInstance sets no arguments, so a caller wanting the button must add arg_has_back
        // itself.
        back.visibility = if (arguments?.getBoolean("arg_has_back") == true) View.VISIBLE else View.GONE
        // The button finishes the whole host activity, not just this fragment.
        back.setOnClickListener { activity?.finish() }

        view.findViewById<RecyclerView>(R.id.recycler_almanac).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AlmanacAdapter()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = AlmanacFragment()
    }
}
