/*
 * Shows the dialog_loading layout while locating; a touch outside does not dismiss it, but the
 * back key still can.
 */
package com.core.weather.location

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.lanberia.library_weather.R

/**
 * 定位中
 */
class LoadingDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
    }
}
