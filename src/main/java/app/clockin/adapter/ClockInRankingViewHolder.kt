/*
 * Fills one ranking row with its rank number, avatar, nickname and value text.
 */
package app.clockin.adapter

import app.databinding.ClockInRankingBinding
import base.adapter.RecyclerAdapter
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInRanking
import app.image.ImageLoader

class ClockInRankingViewHolder(var binding: ClockInRankingBinding) :
    RecyclerAdapter<DTOClockInRanking.DTORanking>(binding.root) {

    override fun bind(item: DTOClockInRanking.DTORanking?, position: Int) {
        // 排名从第四名开始
        binding.tvRanking.text = "${position + 4}"
        // Only a non-null item updates the avatar, name and description. The rank label above is
        // set either way: position 0 shows 4 and position 2 shows 6. A null nickname or value
        // shows empty text.
        item?.let {
            ImageLoader.load(binding.imgAvatar, it.avatar)
            binding.tvUserName.text = it.nickName ?: ""
            binding.tvDesc.text = it.value ?: ""
        }
    }
}
