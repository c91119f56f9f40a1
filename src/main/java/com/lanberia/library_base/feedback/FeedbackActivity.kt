/*
 * Sends feedback text and an optional contact to the server from a two-field form. Blank feedback
 * is stopped locally with a toast. While a request is pending the submit button is disabled.
 * Success shows a thank-you toast and closes the page, and any failure enables the button again
 * and asks the user to retry.
 */
package com.lanberia.library_base.feedback

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.init.BaseActivity
import app.weather.setting.BackClickListener
import com.blankj.utilcode.util.ToastUtils
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response

/**
 * 意见反馈：内容和联系方式提交到服务端
 */
class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<TitleBar>(R.id.title_bar).setLeftButtonClickListener(BackClickListener(this))
        val contentView = findViewById<EditText>(R.id.et_feedback_content)
        val contactView = findViewById<EditText>(R.id.et_feedback_contact)
        val submitView = findViewById<View>(R.id.tv_feedback_submit)
        submitView.setOnClickListener {
            // The text is trimmed, so input made only of spaces counts as empty.
            val content = contentView.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShort("请填写反馈内容")
                return@setOnClickListener
            }
            // Disabling the button prevents a second request while the first is pending; only
            // failed() enables it again, because success closes the page.
            submitView.isEnabled = false
            // The contact is trimmed as well and is sent even when empty.
            RankingRequestManager.getApi().submitFeedback(content, contactView.text.toString().trim())
                .enqueue(object : BaseUpdateCallback<Any>() {
                    override fun onSuccess(data: Any?, code: Int, msg: String?) {
                        // Only code 0 counts as success, matching the ApiResponse convention.
                        if (code == 0) {
                            ToastUtils.showShort("感谢您的反馈")
                            finish()
                        } else {
                            failed()
                        }
                    }

                    // Any response handed to this override is treated as a failure, the same as a
                    // network error.
                    override fun onResponse(response: Response<ApiResponse<Any>>) = failed()

                    override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) = failed()

                    private fun failed() {
                        submitView.isEnabled = true
                        ToastUtils.showShort("提交失败，请稍后重试")
                    }
                })
        }
    }
}
