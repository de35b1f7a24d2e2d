/*
 * Lists the edit status a kifu record can have: initialized, loaded, or modified.
 */
package com.zalrezo.sdroid2.domain.shogiban

enum class KifuChangeState {
    Initialized,
    Loaded,
    Modified
}
