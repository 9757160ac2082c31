// Stand-in for the Unity Ads SDK's banner classes, which no registry here serves (an ad service is
// not rebuilt): a plain view of the banner's size that shows a solid "Ad" placeholder once load()
// is called. Only what UnityBannerAd.kt calls is here.
package com.unity3d.services.banners

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class UnityBannerSize(val width: Int, val height: Int)

class BannerView(activity: Activity, placementId: String, private val size: UnityBannerSize) :
    TextView(activity) {

    fun load() {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        super.onMeasure(
            MeasureSpec.makeMeasureSpec((size.width * density).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((size.height * density).toInt(), MeasureSpec.EXACTLY)
        )
    }
}
