/*
 * Shows two ranking tabs over a ViewPager, and each page is a ClockInPageFragment. newInstance
 * stores the type in the arguments. onCreateView inflates the layout and builds the binding by
 * hand. onViewCreated then reads the type and fills the pager with page types 2 and 1 for type 1,
 * or 4 and 3 for any other type.
 */
package app.clockin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.init.BaseFragment
import app.ui.adapter.TabPagerAdapter
import app.weather.databinding.FragmentClockInTabBinding
import com.google.android.material.tabs.TabLayout
import com.lanberia.library_weather.R

class ClockInTabFragment : BaseFragment() {

    private var binding: FragmentClockInTabBinding? = null

    /**
     * Stays 1 when no arguments are set, so a fragment created without newInstance shows pages 2
     * and 1.
     */
    private var argType: Int = 1

    companion object {
        fun newInstance(type: Int): ClockInTabFragment {
            val args = Bundle()
            val fragment = ClockInTabFragment()
            args.putInt("arg_type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_clock_in_tab, container, false)
        // missingId tracks the view currently being looked up, so the exception below names
        // whichever required view was not found first.
        var missingId = R.id.tab_layout
        val tabLayout = root.findViewById<TabLayout>(missingId)
        if (tabLayout != null) {
            missingId = R.id.view_pager
            val viewPager = root.findViewById<ViewPager>(missingId)
            if (viewPager != null) {
                // The cast requires the layout's root to be a LinearLayout; any other root throws
                // ClassCastException here.
                binding = FragmentClockInTabBinding(root as LinearLayout, tabLayout, viewPager)
                return binding!!.root
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(
                missingId
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            argType = it.getInt("arg_type")
        }
        // Titles pair with fragments by position, so the first title belongs to the first page
        // added below in either branch.
        val tabList = listOf(
            "连续打卡榜",
            "今日打卡榜单"
        )
        val fragmentList: MutableList<Fragment> =
            ArrayList()
        if (argType == 1) {
            fragmentList.add(ClockInPageFragment().apply {
                val args = Bundle()
                args.putInt("arg_type", 2)
                arguments = args
            })

            fragmentList.add(ClockInPageFragment().apply {
                val args = Bundle()
                args.putInt("arg_type", 1)
                arguments = args
            })
        } else {
            fragmentList.add(ClockInPageFragment().apply {
                val args = Bundle()
                args.putInt("arg_type", 4)
                arguments = args
            })

            fragmentList.add(ClockInPageFragment().apply {
                val args = Bundle()
                args.putInt("arg_type", 3)
                arguments = args
            })
        }
        // childFragmentManager is used because the pages are nested inside this fragment.
        val adapter = TabPagerAdapter(
            childFragmentManager, fragmentList, tabList
        )
        binding?.viewPager?.adapter = adapter
        binding?.tabLayout?.isLongClickable = false
        binding?.tabLayout?.setupWithViewPager(binding?.viewPager)
    }
}
