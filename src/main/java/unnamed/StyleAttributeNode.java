/*
 * setAttributes converts an int with CodeMapper.fromCode, passes it to yl0.d for the message held
 * in b, then passes yl0.b's value ORed with 8 to yl0.c.
 */
package unnamed;

import ads_mobile_sdk.au0;
import ads_mobile_sdk.cu0;
import ads_mobile_sdk.yl0;

public final class StyleAttributeNode extends au0 {
    public StyleAttributeNode(cu0 instance) {
        super(instance);
    }

    public final void setAttributes(int value) {
        b();
        yl0 message = (yl0) this.b;
        message.getClass();
        yl0.d(message, CodeMapper.fromCode(value));
        // mark the field as present
        yl0.c(message, yl0.b(message) | 8);
    }
}
