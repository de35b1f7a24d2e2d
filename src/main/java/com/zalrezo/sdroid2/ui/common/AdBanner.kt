/*
 * Shows a banner ad inside Compose by wrapping an AdView in AndroidView, and picks which ad unit
 * id to request. The factory builds the view and starts one load when the view is first created.
 * Later recompositions only re-apply visibility through update, and onRelease destroys the view.
 * resolveBannerAdUnitId reads the app's debuggable flag, so callers can pass its result as
 * adUnitId.
 */
package com.zalrezo.sdroid2.ui.common

import android.content.pm.ApplicationInfo
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.zalrezo.sdroid2.R

@Composable
fun AdBanner(
    adUnitId: String,
    visible: Boolean = true
) {
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                // INVISIBLE rather than GONE keeps the banner's space in the layout, so toggling
                // visible does not shift the content around it.
                this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                // adUnitId is read only here in the factory, so a different id passed after the
                // first composition does not start a new request.
                val adRequest = BannerAdRequest.Builder(adUnitId, AdSize.BANNER).build()
                loadAd(adRequest, object : AdLoadCallback<BannerAd> {
                    override fun onAdLoaded(ad: BannerAd) {
                        // Ad loaded successfully
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Ad failed to load
                    }
                })
            }
        },
        modifier = Modifier.fillMaxWidth(),
        // Release the ad view's resources when it leaves the composition
        onRelease = AdView::destroy,
        update = { adView ->
            adView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    )
}

@Composable
fun resolveBannerAdUnitId(): String {
    // FLAG_DEBUGGABLE is one bit of flags; masking with it and comparing to zero tests just that
    // bit, so debuggable builds use the fixed id below instead of the string resource.
    val isDebug = (LocalContext.current.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    return if (isDebug) {
        "ca-app-pub-3940256099942544/6300978111"
    } else {
        stringResource(R.string.banner_ad_unit_id)
    }
}
