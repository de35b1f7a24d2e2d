/*
 * Html tag hook that, on an opening ContentHandlerReplacementTag, replaces the XML reader's
 * content handler with a ReplacementContentHandler wrapping the previous handler and the output
 * text.
 */
package unnamed;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

public final class ContentHandlerTagHandler implements Html.TagHandler {
    @Override
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // A null reader or output, closing tags and all other tag names leave the parse unchanged.
        if (xmlReader != null && output != null) {
            if (opening && ObjectsUtil.isEqual(tag, "ContentHandlerReplacementTag")) {
                ContentHandler handler = xmlReader.getContentHandler();
                xmlReader.setContentHandler(new ReplacementContentHandler(handler, output));
            }

        }
    }
}
