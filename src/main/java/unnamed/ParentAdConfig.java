/*
 * Holds the configuration of a parent ad: unit id, source name, tracking URL lists per event, two
 * flags, recursive request parameters and a signal collection config, each tagged with its JSON
 * key. All fields are final except rewards, which starts as an empty list and can be reassigned.
 * equals, hashCode and toString cover every field, rewards included, so reassigning rewards
 * changes equality and hash.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ParentAdConfig {

    @JsonField("initial_ad_unit_id")
    public final String initialAdUnitId;

    @JsonField("ad_source_name")
    public final String adSourceName;

    @JsonField("click_urls")
    public final List<String> clickUrls;

    /**
     * The JSON key and the field name differ here, with imp_urls feeding impressionUrls.
     */
    @JsonField("imp_urls")
    public final List<String> impressionUrls;

    @JsonField("manual_tracking_urls")
    public final List<String> manualTrackingUrls;

    @JsonField("fill_urls")
    public final List<String> fillUrls;

    @JsonField("video_start_urls")
    public final List<String> videoStartUrls;

    @JsonField("video_reward_urls")
    public final List<String> videoRewardUrls;

    @JsonField("video_complete_urls")
    public final List<String> videoCompleteUrls;

    @JsonField("is_closable_area_disabled")
    public final boolean isClosableAreaDisabled;

    @JsonField("recursive_request_parameters")
    public final RecursiveParameters recursiveRequestParameters;

    @JsonField("is_analytics_logging_enabled")
    public final boolean isAnalyticsLoggingEnabled;

    /**
     * The constructor does not take rewards; this is the only field that can change after
     * creation.
     */
    @JsonField("rewards")
    public List<Bundle> rewards;

    @JsonField("recursive_signal_collection")
    public final JsonArray recursiveSignalCollection;

    /**
     * The lists are stored as passed, without copying, so later changes a caller makes to them
     * show through this object.
     */
    public ParentAdConfig(String initialAdUnitId, String adSourceName, ArrayList clickUrls, ArrayList impressionUrls, ArrayList manualTrackingUrls, ArrayList fillUrls, ArrayList videoStartUrls, ArrayList videoRewardsUrls, ArrayList videoCompleteUrls, boolean isClosableAreaDisabled, RecursiveParameters recursiveRequestParameters, boolean isAnalyticsLoggingEnabled, JsonArray recursiveSignalCollectionConfig) {
        this.clickUrls = clickUrls;
        this.impressionUrls = impressionUrls;
        this.manualTrackingUrls = manualTrackingUrls;
        this.fillUrls = fillUrls;
        this.videoStartUrls = videoStartUrls;
        this.videoRewardUrls = videoRewardsUrls;
        this.videoCompleteUrls = videoCompleteUrls;
        this.isClosableAreaDisabled = isClosableAreaDisabled;
        this.recursiveRequestParameters = recursiveRequestParameters;
        this.isAnalyticsLoggingEnabled = isAnalyticsLoggingEnabled;
        this.recursiveSignalCollection = recursiveSignalCollectionConfig;
        // getClass throws NullPointerException on a null id, so construction fails after the
        // fields above have already been assigned; adSourceName may be null.
        if (initialAdUnitId == null) {
            initialAdUnitId.getClass();
        }
        this.initialAdUnitId = initialAdUnitId;
        this.adSourceName = adSourceName;
        // Every new instance starts with the shared empty list, whatever the caller passed
        // elsewhere.
        this.rewards = EmptyCollections.EMPTY_LIST;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ParentAdConfig))
            return false;
        // Fields are compared in declaration order, returning false at the first mismatch.
        ParentAdConfig p = (ParentAdConfig) other;
        if (!Equality.equal(this.initialAdUnitId, p.initialAdUnitId))
            return false;
        if (!Equality.equal(this.adSourceName, p.adSourceName))
            return false;
        if (!Equality.equal(this.clickUrls, p.clickUrls))
            return false;
        if (!Equality.equal(this.impressionUrls, p.impressionUrls))
            return false;
        if (!Equality.equal(this.manualTrackingUrls, p.manualTrackingUrls))
            return false;
        if (!Equality.equal(this.fillUrls, p.fillUrls))
            return false;
        if (!Equality.equal(this.videoStartUrls, p.videoStartUrls))
            return false;
        if (!Equality.equal(this.videoRewardUrls, p.videoRewardUrls))
            return false;
        if (!Equality.equal(this.videoCompleteUrls, p.videoCompleteUrls))
            return false;
        if (this.isClosableAreaDisabled != p.isClosableAreaDisabled)
            return false;
        if (!Equality.equal(this.recursiveRequestParameters, p.recursiveRequestParameters))
            return false;
        if (this.isAnalyticsLoggingEnabled != p.isAnalyticsLoggingEnabled)
            return false;
        if (!Equality.equal(this.rewards, p.rewards))
            return false;
        if (!Equality.equal(this.recursiveSignalCollection, p.recursiveSignalCollection))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // initialAdUnitId is non-null by construction, so it can be hashed directly as the seed.
        int result = this.initialAdUnitId.hashCode() * 31;
        result = Hashing.combine(this.adSourceName, result);
        result = ListHashing.combine(this.clickUrls, result);
        result = ListHashing.combine(this.impressionUrls, result);
        result = ListHashing.combine(this.manualTrackingUrls, result);
        result = ListHashing.combine(this.fillUrls, result);
        result = ListHashing.combine(this.videoStartUrls, result);
        result = ListHashing.combine(this.videoRewardUrls, result);
        result = ListHashing.combine(this.videoCompleteUrls, result);
        // Each boolean adds 1 or 0 before the next multiply by 31.
        result = (result + (this.isClosableAreaDisabled ? 1 : 0)) * 31;
        // The parameters and the signal collection are hashed through their inner values and
        // elements, not the objects themselves; rewards and the signal collection add 0 when null.
        result = (this.recursiveRequestParameters.values.hashCode() + result) * 31;
        result = (result + (this.isAnalyticsLoggingEnabled ? 1 : 0)) * 31;
        result = (result + (this.rewards == null ? 0 : this.rewards.hashCode())) * 31;
        return result + (this.recursiveSignalCollection == null ? 0 : this.recursiveSignalCollection.elements.hashCode());
    }

    @Override
    public String toString() {
        // Three labels differ from the field names (videoRewardsUrls, rewardsBundles,
        // recursiveSignalCollectionConfig), which matters when searching logs.
        return "ParentAdConfig(initialAdUnitId=" + this.initialAdUnitId
                + ", adSourceName=" + this.adSourceName
                + ", clickUrls=" + this.clickUrls
                + ", impressionUrls=" + this.impressionUrls
                + ", manualTrackingUrls=" + this.manualTrackingUrls
                + ", fillUrls=" + this.fillUrls
                + ", videoStartUrls=" + this.videoStartUrls
                + ", videoRewardsUrls=" + this.videoRewardUrls
                + ", videoCompleteUrls=" + this.videoCompleteUrls
                + ", isClosableAreaDisabled=" + this.isClosableAreaDisabled
                + ", recursiveRequestParameters=" + this.recursiveRequestParameters
                + ", isAnalyticsLoggingEnabled=" + this.isAnalyticsLoggingEnabled
                + ", rewardsBundles=" + this.rewards
                + ", recursiveSignalCollectionConfig=" + this.recursiveSignalCollection
                + ")";
    }
}
