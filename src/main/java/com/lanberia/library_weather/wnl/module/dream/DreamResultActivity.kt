/*
 * Shows the interpretation of one dream and gates locked content behind a paid order or a rewarded
 * video. onCreate reads the dream id and name from the intent, builds the view binding by hand,
 * observes the view model's detail data and enqueues a detail request with DreamDetailCallback.
 * onDetailLoaded either reveals the full text through showPreviewContent or shows a short preview
 * plus the video option or a payment panel with a 15-minute countdown. Pay clicks go through
 * requestPayment, which creates an order and hands it to PayManager or unlocks directly when no
 * payment is needed. The fields detail, loading, adPlayed and countDownJob carry state between
 * these steps.
 */
package com.lanberia.library_weather.wnl.module.dream

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamDetail
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_weather.wnl.module.qian.dto.DTOLingQianPayOrder
import app.ad.AdRequest
import app.ad.WeatherAdHelper
import shared.modules.ad.core.config.AdAppIdProvider
import app.init.BaseActivity
import app.core.base.crypto.WxConfigProvider
import lib.core.base.http.callback.BaseUpdateCallback
import app.core.base.pay.manager.PayCallback
import app.core.base.pay.manager.PayManager
import app.core.base.pay.manager.PayRequest
import lib.core.weather.http.RankingRequestManager
import app.core.weather.databinding.DreamResultBinding
import app.core.weather.wnl.module.dream.DreamDetailCallback
import app.weather.setting.BackClickListener
import app.core.weather.wnl.module.dream.VideoAdCallback
import app.dream.viewmodel.DreamDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Implements PayCallback so that PayManager can report cancel and error back to this screen while
 * it is registered between onCreate and onDestroy.
 */
class DreamResultActivity : BaseActivity(), PayCallback {

    /**
     * Assigned in onCreate before any listener is attached, so every handler below may use it.
     */
    lateinit var binding: DreamResultBinding
    lateinit var viewModel: DreamDetailViewModel

    /**
     * Stays 0 when the intent has no arg_dream_id extra, and that 0 is still sent as the id in the
     * detail request.
     */
    var dreamId: Long = 0L
    var dreamName: String? = null
    /**
     * Null until onDetailLoaded receives a non-null detail; onPayClick and showPreviewContent do
     * nothing while it is null.
     */
    var detail: DTODreamDetail? = null

    /**
     * 视屏播放标志位
     */
    var loading: Boolean = false

    /**
     * 视频是否播放完成
     */
    var adPlayed: Boolean = false

    /**
     * Holds the countdown started by showPayment so that showPreviewContent can cancel it once the
     * content is unlocked.
     */
    var countDownJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // getLongExtra falls back to 0 when the extra is absent.
            dreamId = it.getLongExtra("arg_dream_id", 0)
            dreamName = it.getStringExtra("arg_dream_name")
        }
        // The layout is inflated without a parent and only attached by setContentView below.
        val rootView = layoutInflater.inflate(R.layout.wnl_activity_dream_result, null, false)

        // 查找布局中的视图，缺失时抛出异常
        fun <T : View> findRequiredView(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        val cardViewPrice = findRequiredView<CardView>(R.id.card_view_price)
        val cbAli = findRequiredView<CheckBox>(R.id.cb_ali)
        val cbWx = findRequiredView<CheckBox>(R.id.cb_wx)
        val imgAli = findRequiredView<ImageView>(R.id.img_ali)
        val imgPriceNext = findRequiredView<ImageView>(R.id.img_price_next)
        val imgVideoNext = findRequiredView<ImageView>(R.id.img_video_next)
        val imgWx = findRequiredView<ImageView>(R.id.img_wx)
        val linearPriceBottom = findRequiredView<LinearLayout>(R.id.linear_price_bottom)
        val relAliPay = findRequiredView<RelativeLayout>(R.id.rel_ali_pay)
        val relBottom = findRequiredView<RelativeLayout>(R.id.rel_bottom)
        val relLock = findRequiredView<RelativeLayout>(R.id.rel_lock)
        val relVideoBottom = findRequiredView<RelativeLayout>(R.id.rel_video_bottom)
        val relWxPay = findRequiredView<RelativeLayout>(R.id.rel_wx_pay)
        val scrollUnlock = findRequiredView<NestedScrollView>(R.id.scroll_unlock)
        val statusBarView = findRequiredView<View>(R.id.status_bar_view)
        val titleBarDreamDetail = findRequiredView<TitleBar>(R.id.title_bar_dream_detail)
        val tvContent = findRequiredView<TextView>(R.id.tv_content)
        val tvContentLock = findRequiredView<TextView>(R.id.tv_content_lock)
        val tvCountDown = findRequiredView<TextView>(R.id.tv_count_down)
        val tvLeftTitle = findRequiredView<TextView>(R.id.tv_left_title)
        val tvPrice = findRequiredView<TextView>(R.id.tv_price)
        val tvPriceOrigin = findRequiredView<TextView>(R.id.tv_price_origin)
        val tvRightTitle = findRequiredView<TextView>(R.id.tv_right_title)
        // Arguments are passed positionally, so their order must match the DreamResultBinding
        // constructor. Adding or removing a view in the layout means changing both the lookups
        // above and this call.
        binding = DreamResultBinding(
            rootView as LinearLayout,
            cardViewPrice, cbAli, cbWx, imgAli, imgPriceNext, imgVideoNext,
            imgWx, linearPriceBottom, relAliPay, relBottom,
            relLock, relVideoBottom, relWxPay, scrollUnlock, statusBarView,
            titleBarDreamDetail, tvContent, tvContentLock, tvCountDown, tvLeftTitle,
            tvPrice, tvPriceOrigin, tvRightTitle
        )
        setContentView(binding.root)

        // Tints the status bar white with dark icons and uses the layout's status_bar_view to fill
        // the space under the status bar.
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.status_bar_view))
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()

        viewModel = ViewModelProvider(this).get(DreamDetailViewModel::class.java)
        binding.titleBarDreamDetail.setTitle(dreamName)
        binding.titleBarDreamDetail.setLeftButtonClickListener(BackClickListener(this))
        // The observer must be in place before the detail request below so the screen can react to
        // the loaded detail; null values are ignored in onDetailLoaded.
        viewModel.detailData.observe(this, this::onDetailLoaded)

        // 微信支付单击
        binding.relWxPay.setOnClickListener { onWxPayClick(it) }

        // 支付宝单击
        binding.relAliPay.setOnClickListener { onAliPayClick(it) }

        // 微信选择器
        binding.cbWx.setOnCheckedChangeListener { compoundButton, b ->
            onWxCheckedChanged(
                compoundButton,
                b
            )
        }

        // 支付宝选择器
        binding.cbAli.setOnCheckedChangeListener { compoundButton, b ->
            onAliCheckedChanged(
                compoundButton,
                b
            )
        }

        // 支付
        binding.imgPriceNext.setOnClickListener(this::onPayClick)
        // 视频
        binding.imgVideoNext.setOnClickListener(this::onVideoClick)

        // The id is sent as a string, and the result is handled by DreamDetailCallback, which
        // receives this activity.
        RankingRequestManager.getApi().getDreamDetail(dreamId.toString())
            .enqueue(DreamDetailCallback(this))

        // Registered here and removed in onDestroy, so pay results are delivered only while the
        // activity is alive.
        PayManager.getInstance().addPayCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PayManager.getInstance().removePayCallback(this)
    }

    /**
     * Ignores clicks until a detail has loaded, and also when neither checkbox is checked, because
     * no platform has been chosen.
     */
    fun onPayClick(view: View) {
        if (detail == null) {
            return
        }
        if (binding.cbWx.isChecked || binding.cbAli.isChecked) {
            val payType = if (binding.cbWx.isChecked) {
                ""
            } else {
                ""
            }
            // Tag 2 is the only tag for which requestPayment adds pay_type to the order request.
            requestPayment(2, payType)
        }
    }

    /**
     * The loading flag blocks a second ad request while one is in progress. This method only sets
     * it to true and never clears it.
     */
    fun onVideoClick(view: View) {
        if (loading) {
            ToastUtils.showShort("视频加载中……")
        } else {
            val helper = WeatherAdHelper()
            val request = AdRequest().apply {
                this.adId = ""
            }
            // Resets adPlayed before each new load so that an earlier completed video cannot count
            // for this attempt.
            adPlayed = false
            loading = true

            ToastUtils.showShort("视频加载中……")
            // The result is reported to VideoAdCallback, which holds a reference to this activity.
            helper.loadRewardVideoAd(this, "ling_qian", request, VideoAdCallback(this))
        }
    }

    /**
     * 不指定支付类型重新请求支付
     */
    fun onPayFailed(payTag: Int, payType: String) {
        // The retry keeps the tag but passes null, so when the tag is 2 the request carries a null
        // pay_type.
        requestPayment(payTag, null)
    }

    override fun onPayCancel(tag: String?) {
        ToastUtils.showShort("支付已取消")
    }

    override fun onPayError(tag: String?) {
        ToastUtils.showShort("支付失败")
    }

    /**
     * 请求支付
     *
     * @param payType 支付类型，pay_tag 为 2 时传入
     */
    fun requestPayment(payTag: Int, payType: String?) {
        // Builds the plain order request, which is then encoded by WxConfigProvider before it is
        // sent.
        val requestJson = JSONObject()
        requestJson.put("divination_code", "zhougongjiemeng")
        // Taken from the loaded detail, not from the intent's dreamId.
        requestJson.put("divination_id", detail?.dreamId)
        requestJson.put("pay_tag", payTag)
        if (payTag == 2) {
            requestJson.put("pay_type", payType)
        }

        val requestData = WxConfigProvider.encode(requestJson.toString())
        // Only onSuccess acts on the result; the failure and raw response overrides are left
        // empty.
        RankingRequestManager.getApi().createPayOrder(requestData).enqueue(object : BaseUpdateCallback<DTOLingQianPayOrder>() {

            override fun onSuccess(result: DTOLingQianPayOrder?, code: Int, message: String?) {
                val data = result as DTOLingQianPayOrder?
                data?.let {
                    // needPay false means the server grants access without a charge, so the full
                    // content is shown at once.
                    if (data.needPay) {
                        when (data.type) {
                            "" -> {
                                // The first branch forwards the order string from payment.param to
                                // PayManager.aliPay.
                                val payParam = data.payment?.param
                                val payRequest = PayRequest()
                                payRequest.extra = ""
                                payRequest.orderInfo = payParam
                                PayManager.getInstance().aliPay(this@DreamResultActivity, payRequest)
                            }
                            "" -> {
                                // The second branch copies each signing field of payment into a
                                // PayRequest for wxPay, and is skipped when payment is null.
                                val wechat = data.payment
                                wechat?.let {
                                    val payRequest = PayRequest()
                                    payRequest.appId = WxConfigProvider.decode("")
                                    payRequest.partnerId = wechat.partnerId
                                    payRequest.prepayId = wechat.prepayId
                                    payRequest.packageValue = wechat.packageStr
                                    payRequest.nonceStr = wechat.nonceStr
                                    payRequest.timeStamp = wechat.timestamp
                                    payRequest.extra = ""
                                    payRequest.sign = wechat.sign
                                    PayManager.getInstance().wxPay(this@DreamResultActivity, payRequest)
                                }
                            }
                        }
                    } else {
                        // 无需支付
                        showPreviewContent()
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<DTOLingQianPayOrder>>, t: Throwable) {
            }

            override fun onResponse(response: Response<ApiResponse<DTOLingQianPayOrder>>) {
            }
        })
    }

    /**
     * Clicking a row only checks its box; unchecking is left to the box itself.
     */
    fun onWxPayClick(view: View) {
        binding.cbWx.isChecked = true
    }

    fun onAliPayClick(view: View) {
        binding.cbAli.isChecked = true
    }

    /**
     * Checking one box unchecks the other, so at most one platform is selected. Unchecking does
     * nothing, so both can end up unchecked.
     */
    fun onWxCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        if (b) {
            binding.cbAli.isChecked = false
        }
    }

    fun onAliCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        if (b) {
            binding.cbWx.isChecked = false
        }
    }

    /**
     * Runs for every value the view model posts, and each non-null value replaces detail and
     * redraws the lock state.
     */
    fun onDetailLoaded(detail: DTODreamDetail?) {
        detail?.let {
            this.detail = it

            // isLocked() returning 0 shows the bottom bar and the lock panel and hides the
            // full-content scroll view. Any other value unlocks immediately.
            if (it.isLocked() == 0) {
                binding.relBottom.visibility = View.VISIBLE
                binding.relLock.visibility = View.VISIBLE
                binding.scrollUnlock.visibility = View.GONE

                // Blank lines are dropped, so the size check counts only lines with text.
                val contentList = it.content?.split("\n")?.filter { e -> e.isNotEmpty() }
                // Fewer than 5 text lines, or no content at all, is not worth locking and is shown
                // in full.
                if (contentList == null || contentList.size < 5) {
                    // 显示全部
                    showPreviewContent()
                } else {
                    // Joins lines without a separator and stops after the second counted line, so
                    // for lines a, b, c, d, e the preview is "ab".
                    var index = 0
                    var previewStr = ""
                    for (e in contentList) {
                        previewStr += e
                        if (e.isNullOrEmpty()) {
                            // 空行继续
                            continue
                        }
                        index++
                        if (index >= 2) {
                            break
                        }
                    }

                    // 显示预览内容
                    if (contentList.isNotEmpty()) {
                        // The flag-taking overload of Html.fromHtml exists only from API 24 (N),
                        // so older devices use the single-argument overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            binding.tvContentLock.text = Html.fromHtml(previewStr, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            binding.tvContentLock.text = Html.fromHtml(previewStr)
                        }
                    }

                    // payType 1 offers the rewarded video when the ad id provider returns a
                    // non-null id, and falls back to payment otherwise. Every other value goes
                    // straight to payment.
                    when (it.payType) {
                        1 -> {
                            // 激励广告支付
                            if (AdAppIdProvider.instance.getAdId("") != null) {
                                // The video path hides the price card, so only the video button is
                                // offered.
                                binding.cardViewPrice.visibility = View.GONE
                                binding.relVideoBottom.visibility = View.VISIBLE
                            } else {
                                showPayment(it)
                            }
                        }
                        else -> {
                            // 直接支付
                            showPayment(it)
                        }
                    }
                }
            } else {
                showPreviewContent()
            }
        }
    }

    /**
     * 显示全部内容
     */
    fun showPreviewContent() {
        // Cancelling the countdown fires its onCompletion, which hides the timer views.
        countDownJob?.cancel()

        // Called both on unlock and for short or unlocked content, so it returns without changes
        // while detail is null.
        detail?.let {
            binding.relLock.visibility = View.GONE
            binding.scrollUnlock.visibility = View.VISIBLE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.tvContent.text = Html.fromHtml(it.content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.tvContent.text = Html.fromHtml(it.content)
            }
        }
    }

    fun showPayment(detail: DTODreamDetail) {
        // A cold flow counting down from 900000 ms in 1000 ms steps. It emits 901 values, ending
        // with 0, so it lasts about 15 minutes unless cancelled.
        countDownJob = flow {
            // 以 1000 毫秒为间隔发出剩余毫秒数
            var remaining = (15 * 60 * 1000).toLong()
            // The loop condition includes 0, so the last value shown is 00:00 before the flow
            // completes.
            while (remaining >= 0) {
                emit(remaining)
                delay(1000L)
                remaining -= 1000L
            }
        }
            .flowOn(Dispatchers.IO)
            .onStart {
                // 显示
                binding.tvRightTitle.visibility = View.VISIBLE
                binding.tvCountDown.visibility = View.VISIBLE
            }
            .onCompletion {
                // 隐藏
                binding.tvRightTitle.visibility = View.GONE
                // Runs on normal end and on cancellation alike, so the timer is hidden in both
                // cases.
                binding.tvCountDown.visibility = View.GONE
            }
            .onEach {
                // launchIn ties the job to lifecycleScope, so it stops with the activity.
                updateCountDown(it)
            }.launchIn(lifecycleScope)

        // Shows the price card and hides the video bar, the reverse of the video path.
        binding.cardViewPrice.visibility = View.VISIBLE
        binding.relVideoBottom.visibility = View.GONE
        binding.tvPrice.text = "${detail.payPrice}"
        // Assigning flags replaces any flags already on the paint with strike-through and
        // anti-aliasing.
        binding.tvPriceOrigin.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        binding.tvPriceOrigin.text = "${detail.payOriginPrice}"

        // Each entry reveals the row for its platform. The first entry decides which box starts
        // checked, and through the change listeners that also unchecks the other box.
        val payTypes = detail.payPlatform
        if (!payTypes.isNullOrEmpty()) {
            payTypes.forEach {
                when (it) {
                    "" -> {
                        binding.relWxPay.visibility = View.VISIBLE
                    }
                    "" -> {
                        binding.relAliPay.visibility = View.VISIBLE
                    }
                }
            }

            when (payTypes[0]) {
                "" -> {
                    binding.cbWx.isChecked = true
                }
                "" -> {
                    binding.cbAli.isChecked = true
                }
            }
        }
    }

    /**
     * Formats milliseconds as zero-padded mm:ss, for example 900000 gives "15:00" and 65000 gives
     * "01:05".
     */
    fun updateCountDown(time: Long) {
        // Integer division drops the leftover milliseconds. Minutes are not limited to 59, but the
        // 15-minute start keeps them at most 15.
        val seconds = (time / 1000 % 60)
        val minutes = (time / 1000 / 60)

        buildString {
            append(if (minutes < 10) "0$minutes" else minutes.toString())
            append(":")
            append(if (seconds < 10) "0$seconds" else seconds.toString())
        }.let {
            binding.tvCountDown.text = it
        }
    }

}
