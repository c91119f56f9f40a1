/*
 * Shows a clock-in ranking page: the current user's clock-in state, a three-slot podium and a list
 * of everyone ranked below third. onCreateView builds the binding by hand, and onViewCreated reads
 * the page type, wires the list and click handlers, starts loadRanking and registers the fragment
 * in ListenerRegistry. When the ranking request succeeds, its callback fills the header, the user
 * block, the podium (through showTopThree) and the list (through setAdapterList). Later
 * onDismissed or onConfirmed events reload the ranking, each only for certain page types, until
 * onDestroyView unregisters the fragment.
 */
package app.clockin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clockin.adapter.ClockInRankingAdapter
import app.clockin.databinding.ClockInPageBinding
import app.clockin.listener.ClockInListener
import app.clockin.listener.ListenerRegistry
import lib.core.weather.http.RankingRequestManager
import app.image.ImageLoader
import app.init.BaseFragment
import lib.core.base.http.callback.BaseUpdateCallback
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInRanking
import retrofit2.Call
import retrofit2.Response

/**
 * Implements ClockInListener so that, while its view exists, the fragment sits in
 * ListenerRegistry.listeners and gets onDismissed and onConfirmed calls that can trigger a reload.
 */
class ClockInPageFragment: BaseFragment(), ClockInListener {
    /**
     * Assigned in onCreateView only after every required view is found, and every later use goes
     * through a safe call, so code that runs with no binding does nothing.
     */
    var binding: ClockInPageBinding? = null
    /**
     * Created in onViewCreated; setAdapterList goes through it, so list updates do nothing before
     * that point.
     */
    private var adapter: ClockInRankingAdapter? = null

    // page type from the "arg_type" argument, mapped to a request type in loadRanking
    var pageType = 1

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance of this fragment; each
         * successful load overwrites it, and a load from any page type replaces another page's
         * value.
         */
        var rule: List<String>? = null // rules of the last loaded ranking
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        val view = inflater.inflate(R.layout.fragment_clock_in_page, container, false)
        // id of the view looked up last, reported if that view is missing
        var viewId = R.id.img_avatar
        // Each lookup stores its id in viewId before calling findViewById, and the elvis operator
        // leaves the block on the first null; the code after the block then knows which view was
        // missing.
        run {
            val imgAvatar = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_avatar_1
            val imgAvatar1 = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_avatar_2
            val imgAvatar2 = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_avatar_3
            val imgAvatar3 = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_avatar_board_1
            val imgAvatarBoard1 = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_avatar_board_2
            val imgAvatarBoard2 = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_avatar_board_3
            val imgAvatarBoard3 = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.img_podium
            val imgPodium = view.findViewById<ImageView>(viewId) ?: return@run
            viewId = R.id.linear_top_user
            val linearTopUser = view.findViewById<LinearLayout>(viewId) ?: return@run
            viewId = R.id.recycler_list
            val recyclerList = view.findViewById<RecyclerView>(viewId) ?: return@run
            viewId = R.id.rel_clock_in
            val relClockIn = view.findViewById<RelativeLayout>(viewId) ?: return@run
            viewId = R.id.rel_user_info
            val relUserInfo = view.findViewById<RelativeLayout>(viewId) ?: return@run
            viewId = R.id.tv_desc_1
            val tvDesc1 = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_desc_2
            val tvDesc2 = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_desc_3
            val tvDesc3 = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_top_desc
            val tvTopDesc = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_user_desc
            val tvUserDesc = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_user_name
            val tvUserName = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_user_name_1
            val tvUserName1 = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_user_name_2
            val tvUserName2 = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_user_name_3
            val tvUserName3 = view.findViewById<TextView>(viewId) ?: return@run
            viewId = R.id.tv_user_ranking
            val tvUserRanking = view.findViewById<TextView>(viewId) ?: return@run
            // The cast needs the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here, not the missing-view error.
            binding = ClockInPageBinding(
                view as LinearLayout, imgAvatar,
                imgAvatar1, imgAvatar2, imgAvatar3, imgAvatarBoard1, imgAvatarBoard2,
                imgAvatarBoard3, imgPodium, linearTopUser, recyclerList, relClockIn,
                relUserInfo, tvDesc1, tvDesc2, tvDesc3, tvTopDesc,
                tvUserDesc, tvUserName, tvUserName1, tvUserName2, tvUserName3,
                tvUserRanking
            )
            // Returns from onCreateView itself, so the throw below runs only if a lookup failed.
            return binding?.root
        }
        // getResourceName turns the last id tried into its full resource name so the message shows
        // which view is absent.
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 when "arg_type" is missing; pageType 0 then loads request type 1
        // through the else branch, but neither listener callback reloads it.
        arguments?.let {
            pageType = it.getInt("arg_type")
        }
        adapter = ClockInRankingAdapter()
        binding?.recyclerList?.apply {
            adapter = this@ClockInPageFragment.adapter
            layoutManager = LinearLayoutManager(activity)
        }

        // Method references are used as click listeners; both handlers take the clicked View,
        // which they do not read.
        binding?.relClockIn?.setOnClickListener(::onClockInClick)
        binding?.relUserInfo?.setOnClickListener(::onIgnoredClick)
        // The request starts before the fragment registers as a listener, so events that arrive
        // during this call do not cause a second load.
        loadRanking()

        // Paired with the removal in onDestroyView; without that removal the registry would keep
        // calling a fragment whose view is gone.
        ListenerRegistry.listeners.add(this)
    }

    override fun onDestroyView() {
        // Removed before the super call so no listener event can reach the fragment while its view
        // is being torn down.
        ListenerRegistry.listeners.remove(this)
        super.onDestroyView()
    }

    override fun onDismissed() {
        // Dismissal refreshes only page types 1 and 2; confirmation refreshes types 3 and 4.
        if (pageType == 1 || pageType == 2) {
            loadRanking()
        }
    }

    override fun onConfirmed() {
        if (pageType == 3 || pageType == 4) {
            loadRanking()
        }
    }

    private fun loadRanking() {
        // Page types 2 and 3 swap their request codes: page 2 asks for type 3 and page 3 for type
        // 2, while 1 and 4 map to themselves. Any other value asks for type 1.
        val type = when (pageType) {
            1 -> 1
            2 -> 3
            3 -> 2
            4 -> 4
            else -> 1
        }
        RankingRequestManager.getApi()
            .getRanking(type)
            .enqueue(object : BaseUpdateCallback<DTOClockInRanking>() {
                override fun onSuccess(t: DTOClockInRanking?, code: Int, msg: String?) {
                    // A null response or null list counts as size 0, which matches neither branch
                    // of the later when, so showTopThree is not called and the list stays cleared.
                    val size = t?.rankingList?.size ?: 0
                    rule = t?.rule
                    // isNullOrEmpty is safe on a null chain, so a missing response hides the
                    // header text too.
                    if (t?.desc.isNullOrEmpty()) {
                        binding?.tvTopDesc?.visibility = View.GONE
                    } else {
                        binding?.tvTopDesc?.visibility = View.VISIBLE
                        binding?.tvTopDesc?.text = t?.desc
                    }

                    // Only states 0, 1 and 2 are handled; a null response or any other state
                    // leaves both blocks' visibility as it was.
                    when (t?.punchState) {
                        0 -> { // show the clock-in button instead of the user's result
                            binding?.relClockIn?.visibility = View.VISIBLE
                            binding?.relUserInfo?.visibility = View.GONE
                        }

                        1, 2 -> {
                            binding?.relClockIn?.visibility = View.GONE
                            binding?.relUserInfo?.visibility = View.VISIBLE
                            // When userInfo is null the user block is shown but keeps whatever
                            // name, avatar and ranking it last held.
                            val bean = t?.userInfo
                            if (bean != null) {
                                binding?.tvUserName?.text = bean.nickName
                                ImageLoader.load(binding?.imgAvatar, bean.avatar)
                                when (t?.punchState) {
                                    1 -> {
                                        binding?.tvUserDesc?.text = bean.value
                                        binding?.tvUserDesc?.visibility = View.VISIBLE
                                        // Ranking is an integer formatted through a string
                                        // template; for example 7 is shown as "7".
                                        binding?.tvUserRanking?.text = "${bean.ranking}"
                                        binding?.tvUserRanking?.visibility = View.VISIBLE
                                    }

                                    2 -> { // the ranking is shown only on page types 2 and 4
                                        binding?.tvUserDesc?.visibility = View.GONE
                                        if (pageType == 2 || pageType == 4) {
                                            // A ranking of 0 or below hides the number instead of
                                            // showing "0".
                                            if (bean.ranking > 0) {
                                                binding?.tvUserRanking?.visibility = View.VISIBLE
                                                binding?.tvUserRanking?.text = "${bean.ranking}"
                                            } else {
                                                binding?.tvUserRanking?.visibility = View.GONE
                                            }
                                        } else {
                                            binding?.tvUserRanking?.visibility = View.GONE
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Clears the list first so old rows never remain when the new result has three
                    // entries or fewer.
                    setAdapterList(null)
                    when {
                        // For example, size 2 sends items 0 and 1 to the podium, leaves slot 3 as
                        // a placeholder and keeps the list empty.
                        size in 1..3 -> {
                            showTopThree(t?.rankingList?.subList(0, size))
                            setAdapterList(null)
                        }

                        // For example, size 5 puts items 0 to 2 on the podium, and subList(3, 5)
                        // sends the remaining two to the list. Both sublists are views over the
                        // response list, not copies.
                        size > 3 -> {
                            val topThree = t?.rankingList?.subList(0, 3)
                            val last = t?.rankingList?.subList(3, size)
                            showTopThree(topThree)
                            setAdapterList(last)
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResponse<DTOClockInRanking>>, t: Throwable) {
                }

                override fun onResponse(response: Response<ApiResponse<DTOClockInRanking>>) {
                }
            })

    }

    /**
     * Passing null clears the list; this is how onSuccess resets the rows before filling them.
     */
    private fun setAdapterList(value: List<DTOClockInRanking.DTORanking>?) {
        adapter?.apply {
            setData(value)
        }
    }

    /**
     * Fills podium slot i from item i, and gives each unfilled slot the waiting image, the
     * placeholder name, an empty description and an INVISIBLE board, which hides the board but
     * keeps its layout space. A null list, or one of more than three items, matches no branch and
     * changes nothing. Callers in this class pass one to three items, so the 0 branch is not
     * reached from here.
     */
    private fun showTopThree(threeList: List<DTOClockInRanking.DTORanking>?) {
        when (threeList?.size) {
            0 -> {
                ImageLoader.loadResource(binding?.imgAvatar1, R.mipmap.ic_clock_in_wait)
                binding?.imgAvatarBoard1?.visibility = View.INVISIBLE
                binding?.tvUserName1?.text = "虚位以待"
                binding?.tvDesc1?.text = ""

                ImageLoader.loadResource(binding?.imgAvatar2, R.mipmap.ic_clock_in_wait)
                binding?.imgAvatarBoard2?.visibility = View.INVISIBLE
                binding?.tvUserName2?.text = "虚位以待"
                binding?.tvDesc2?.text = ""

                ImageLoader.loadResource(binding?.imgAvatar3, R.mipmap.ic_clock_in_wait)
                binding?.imgAvatarBoard3?.visibility = View.INVISIBLE
                binding?.tvUserName3?.text = "虚位以待"
                binding?.tvDesc3?.text = ""
            }

            1 -> {
                // firstOrNull and getOrNull cannot throw; an empty or short list just leaves that
                // slot unchanged.
                threeList?.firstOrNull()?.apply {
                    ImageLoader.load(binding?.imgAvatar1, this.avatar)
                    binding?.imgAvatarBoard1?.visibility = View.VISIBLE
                    binding?.tvUserName1?.text = this.nickName
                    binding?.tvDesc1?.text = this.value
                }

                ImageLoader.loadResource(binding?.imgAvatar2, R.mipmap.ic_clock_in_wait)
                binding?.imgAvatarBoard2?.visibility = View.INVISIBLE
                binding?.tvUserName2?.text = "虚位以待"
                binding?.tvDesc2?.text = ""

                ImageLoader.loadResource(binding?.imgAvatar3, R.mipmap.ic_clock_in_wait)
                binding?.imgAvatarBoard3?.visibility = View.INVISIBLE
                binding?.tvUserName3?.text = "虚位以待"
                binding?.tvDesc3?.text = ""
            }

            2 -> {
                threeList?.firstOrNull()?.apply {
                    ImageLoader.load(binding?.imgAvatar1, this.avatar)
                    binding?.imgAvatarBoard1?.visibility = View.VISIBLE
                    binding?.tvUserName1?.text = this.nickName
                    binding?.tvDesc1?.text = this.value
                }

                threeList?.getOrNull(1)?.apply {
                    ImageLoader.load(binding?.imgAvatar2, this.avatar)
                    binding?.imgAvatarBoard2?.visibility = View.VISIBLE
                    binding?.tvUserName2?.text = this.nickName
                    binding?.tvDesc2?.text = this.value
                }

                ImageLoader.loadResource(binding?.imgAvatar3, R.mipmap.ic_clock_in_wait)
                binding?.imgAvatarBoard3?.visibility = View.INVISIBLE
                binding?.tvUserName3?.text = "虚位以待"
                binding?.tvDesc3?.text = ""
            }

            3 -> {
                threeList?.firstOrNull()?.apply {
                    ImageLoader.load(binding?.imgAvatar1, this.avatar)
                    binding?.imgAvatarBoard1?.visibility = View.VISIBLE
                    binding?.tvUserName1?.text = this.nickName
                    binding?.tvDesc1?.text = this.value
                }

                threeList?.getOrNull(1)?.apply {
                    ImageLoader.load(binding?.imgAvatar2, this.avatar)
                    binding?.imgAvatarBoard2?.visibility = View.VISIBLE
                    binding?.tvUserName2?.text = this.nickName
                    binding?.tvDesc2?.text = this.value
                }

                threeList?.getOrNull(2)?.apply {
                    ImageLoader.load(binding?.imgAvatar3, this.avatar)
                    binding?.imgAvatarBoard3?.visibility = View.VISIBLE
                    binding?.tvUserName3?.text = this.nickName
                    binding?.tvDesc3?.text = this.value
                }
            }
        }
    }

    /**
     * The button is disabled before the request, so repeated taps cannot send more clock-in
     * requests while one is pending. Nothing in this method turns it back on.
     */
    private fun onClockInClick(v: View?) {
        binding?.relClockIn?.isEnabled = false
        RankingRequestManager.getApi()
            .client()
            .enqueue(ClockInFragmentCallback(this))
    }

    private fun onIgnoredClick(v: View?) {

    }
}
