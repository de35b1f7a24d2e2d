// Stand-in for the common types of the Google Mobile Ads next-gen SDK, which the package registry
// does not serve: only what ui/common/AdBanner.kt uses.
package com.google.android.libraries.ads.mobile.sdk.common

interface AdLoadCallback<T> {
    fun onAdLoaded(ad: T)
    fun onAdFailedToLoad(adError: LoadAdError)
}

class LoadAdError(val message: String)
