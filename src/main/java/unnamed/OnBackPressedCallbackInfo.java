/*
 * Value pairing a back callback with its owner. Equality and hashing use both fields, and the
 * owner may be null.
 */
package unnamed;

public final class OnBackPressedCallbackInfo extends ComposeHelper {

    public final BackCallback callback;

    public final CallbackOwner owner;

    /**
     * Arguments arrive owner first and callback second, the reverse of the order toString prints.
     */
    public OnBackPressedCallbackInfo(CallbackOwner owner, BackCallback callback) {
        this.callback = callback;
        this.owner = owner;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackPressedCallbackInfo)) {
            return false;
        }
        OnBackPressedCallbackInfo onBackPressedCallbackInfo = (OnBackPressedCallbackInfo) obj;
        return ObjectsUtil.areEqual(this.callback, onBackPressedCallbackInfo.callback) && ObjectsUtil.areEqual(this.owner, onBackPressedCallbackInfo.owner);
    }

    public final int hashCode() {
        int callbackHash = this.callback.hashCode() * 31;
        CallbackOwner owner = this.owner;
        // A null owner adds 0, so a callback with no owner hashes to its own hash times 31. A null
        // callback makes this method throw.
        return callbackHash + (owner == null ? 0 : owner.hashCode());
    }

    public final String toString() {
        return "OnBackPressedCallbackInfo(callback=" + this.callback + ", owner=" + this.owner + ')';
    }
}
