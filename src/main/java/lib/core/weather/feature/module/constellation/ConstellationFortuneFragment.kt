/*
 * One fortune tab page. newInstance packs the fortune, its source name and its source link into
 * the arguments. bindViews reads them back to fill the summary, a list of fortune items and a
 * source line.
 */
package lib.core.weather.feature.module.constellation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseFragment
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.constellation.dto.DTOConstellationTab
import lib.core.weather.feature.content.ConstellationContentAdapter

/**
 * 一个运势标签：综合评述、各项运势、数据来源
 */
class ConstellationFortuneFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fortune_fragment_constellation

    override fun bindViews(view: View?) {
        // Without arguments, no view is filled at all.
        val args = arguments ?: return
        // A missing or mistyped fortune yields null, which leaves the summary empty and gives the
        // list no rows.
        val fortune = args.getSerializable(ARG_FORTUNE) as? DTOConstellationTab.Fortune
        view?.findViewById<TextView>(R.id.tv_fortune_summary)?.text = fortune?.summary
        view?.findViewById<RecyclerView>(R.id.recycler_fortune)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = ConstellationContentAdapter().apply { setData(fortune?.items) }
        }
        // When no source name was passed, the text is set to null, so no 数据来源 label appears.
        view?.findViewById<TextView>(R.id.tv_fortune_from)?.text = args.getString(ARG_DATA_FROM)?.let { "数据来源：$it" }
    }

    companion object {
        private const val ARG_FORTUNE = "arg_fortune"
        private const val ARG_DATA_FROM = "arg_data_from"
        private const val ARG_DATA_FROM_LINK = "arg_data_from_link"

        @JvmStatic
        fun newInstance(fortune: DTOConstellationTab.Fortune, dataFrom: String?, dataFromLink: String?): Fragment =
            ConstellationFortuneFragment().apply {
                arguments = Bundle().apply {
                    // The fortune travels in the bundle as a Serializable, so its type must
                    // implement that interface.
                    putSerializable(ARG_FORTUNE, fortune)
                    putString(ARG_DATA_FROM, dataFrom)
                    putString(ARG_DATA_FROM_LINK, dataFromLink)
                }
            }
    }
}
