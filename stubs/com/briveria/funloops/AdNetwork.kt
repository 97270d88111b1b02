// Stand-in for the ad service, which can't be had here. It contacts no server: it shows a plain
// placeholder banner in the image and makes the advert holder visible.
package com.briveria.funloops

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

object AdNetwork {

    fun AdvertisingRequest(url: String, image: ImageView, activity: Activity, holder: ConstraintLayout) {
        image.setImageDrawable(ColorDrawable(Color.rgb(0x7E, 0x57, 0xC2)))
        holder.visibility = View.VISIBLE
    }
}
