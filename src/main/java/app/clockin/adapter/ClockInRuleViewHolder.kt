/*
 * Shows one rule string next to a one-based index, so position 0 reads 1.
 */
package app.clockin.adapter

import app.databinding.ClockInRuleBinding
import base.adapter.RecyclerAdapter

class ClockInRuleViewHolder(var binding: ClockInRuleBinding) :
    RecyclerAdapter<String>(binding.root) {

    override fun bind(item: String?, position: Int) {
        binding.tvIndex.text = "${position + 1}"
        binding.tvContent.text = item
    }
}
