/*
 * Shows one Ling Qian slip fetched from the server using the arg_code extra. onCreate sets the
 * title and binds four TextViews. If the extra is missing it shows the failure text at once;
 * otherwise it enqueues getLingQian. show copies four text fields into the views, and showFailed
 * writes the failure string into the explanation view only.
 */
package com.lanberia.library_weather.wnl.module.qian

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.qian.dto.DTOLingQian
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response
import com.lanberia.library_base.http.data.ApiResponse

/**
 * 灵签：向服务器取签号 arg_code 的签文（签名、吉凶、签诗、解签）；取不到时显示失败
 */
class LingQianActivity : AppCompatActivity() {

    private lateinit var titleView: TextView
    private lateinit var levelView: TextView
    private lateinit var poemView: TextView
    private lateinit var explainView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.ling_qian_title)
        setContentView(R.layout.wnl_activity_ling_qian)
        titleView = findViewById(R.id.tv_qian_title)
        levelView = findViewById(R.id.tv_qian_level)
        poemView = findViewById(R.id.tv_qian_poem)
        explainView = findViewById(R.id.tv_qian_explain)
        titleView.setText(R.string.ling_qian_title)
        // The elvis returns from onCreate right after showFailed, so no request is made without a
        // code.
        val code = intent.getStringExtra("arg_code") ?: return showFailed()
        RankingRequestManager.getApi().getLingQian(code).enqueue(object : BaseUpdateCallback<DTOLingQian>() {
            override fun onSuccess(data: DTOLingQian?, code: Int, msg: String?) {
                // The callback's code parameter hides the outer slip code. Here it is the response
                // status, and the slip is shown only for status 0 with a non-null body.
                if (code == 0 && data != null) show(data) else showFailed()
            }

            override fun onResponse(response: Response<ApiResponse<DTOLingQian>>) = showFailed()

            // Network or parsing failures also end in the failure text.
            override fun onFailure(call: Call<ApiResponse<DTOLingQian>>, t: Throwable) = showFailed()
        })
    }

    /**
     * Any null field becomes empty text in its view.
     */
    private fun show(qian: DTOLingQian) {
        titleView.text = qian.title
        levelView.text = qian.level
        poemView.text = qian.poem
        explainView.text = qian.explain
    }

    private fun showFailed() {
        // The isFinishing check drops callbacks that arrive after the screen is closing. The other
        // three views keep whatever text they already had.
        if (!isFinishing) explainView.setText(R.string.ling_qian_failed)
    }
}
