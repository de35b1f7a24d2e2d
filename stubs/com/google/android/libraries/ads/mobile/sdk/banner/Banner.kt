// Stand-in for the banner part of the Google Mobile Ads next-gen SDK, which the package registry
// does not serve. It holds only the members ui/common/AdBanner.kt calls and loads no real ad: the
// view stays empty and no callback is made.
package com.google.android.libraries.ads.mobile.sdk.banner

import android.content.Context
import android.widget.FrameLayout
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback

class AdSize private constructor() {
    companion object {
        val BANNER = AdSize()
    }
}

class BannerAd

class BannerAdRequest private constructor() {
    class Builder(adUnitId: String, adSize: AdSize) {
        fun build() = BannerAdRequest()
    }
}

class AdView(context: Context) : FrameLayout(context) {
    /** Loads nothing. */
    fun loadAd(request: BannerAdRequest, callback: AdLoadCallback<BannerAd>) = Unit

    fun destroy() = removeAllViews()
}
