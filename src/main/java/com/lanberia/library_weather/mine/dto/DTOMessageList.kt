/*
 * Gson mapping of one page of messages: a next-page cursor plus the items.
 */
package com.lanberia.library_weather.mine.dto

import com.lanberia.library_base.http.data.BaseDTO
import com.google.gson.annotations.SerializedName

class DTOMessageList : BaseDTO() {
    /**
     * A null or absent value ends paging in MessageListActivity.
     */
    @SerializedName("next_data")
    var nextData: String? = null

    /**
     * Null when the key is absent; passed as-is to the adapter's setData or addData.
     */
    @SerializedName("list")
    var list: MutableList<DTOMessageListItem>? = null

    class DTOMessageListItem : BaseDTO() {
        @SerializedName("message_id")
        var messageId: Long = 0L

        @SerializedName("message_title")
        var messageTitle: String? = null

        @SerializedName("message_content")
        var messageContent: String? = null

        @SerializedName("message_type")
        var messageType: String? = null

        @SerializedName("message_icon_url")
        var messageIconUrl: String? = null

        /**
         * The JSON key message_code_data maps to a differently named property.
         */
        @SerializedName("message_code_data")
        var messageData: String? = null

        /**
         * 0 when the field is missing; the mark-all action sets it to 1.
         */
        @SerializedName("status")
        var status: Int = 0

        @SerializedName("create_time")
        var createTime: String? = null
    }
}
