/*
 * Reacts only after each edit and trims the text, so whitespace alone counts as empty.
 */
package app.shared.weather.page.city

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lanberia.library_weather.weather.city.SelectCityActivity

/**
 * 有输入时搜索并显示清除按钮；清空后收起搜索结果
 */
class SearchTextWatcher(private val activity: SelectCityActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val keyword = s?.toString()?.trim().orEmpty()
        // Nothing changes until the activity has a binding.
        val binding = activity.binding ?: return
        binding.clearImage.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
        // An empty keyword, such as "  " after trimming, hides the result list and the no-result
        // text without sending a request. A non-empty keyword is searched through the view model,
        // if one is present.
        if (keyword.isEmpty()) {
            binding.resultRecycler.visibility = View.GONE
            binding.noResultText.visibility = View.GONE
        } else {
            activity.viewModel?.search(keyword)
        }
    }
}
