/*
 * Draws one vector path with an optional fill and stroke, and can trim it to a fraction of its
 * length. pathInvalid and trimInvalid tell draw which cached results to rebuild. The first means
 * converting pathData into sourcePath, and the second means cutting renderPath out of sourcePath
 * through the lazily created path measure. While no trim applies, renderPath is the very object
 * sourcePath, so nothing is copied.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public final class TrimPathDrawNode extends VectorNode {
    public PaintBrush fill;
    public float fillAlpha;
    public float strokeAlpha;
    public int strokeCap;
    public int strokeJoin;
    public float strokeMiter;
    /**
     * Starts true so the first stroked draw builds strokeStyle.
     */
    public boolean strokeInvalid = true;
    public float strokeWidth;
    public List pathData;
    public final ValueHolder pathMeasure = ComposeUtils.lazy(ThreadSafetyMode.NONE, SharedLambdas.createPathMeasure);
    public boolean pathInvalid = true;
    public final PathWrapper sourcePath = PathFactory.createPathWrapper();
    public PathWrapper trimCache;
    public float trimPathEnd;
    public float trimPathOffset;
    public boolean trimInvalid;
    public float trimPathStart;
    public PathWrapper renderPath = sourcePath;
    public StrokeSpec strokeStyle;
    public PaintBrush stroke;

    public TrimPathDrawNode() {
        int defaultFillType = VectorDefaults.defaultFillType;
        this.pathData = EmptyItems.list;
        this.fillAlpha = 1.0f;
        this.strokeAlpha = 1.0f;
        this.strokeCap = 0;
        this.strokeJoin = 0;
        this.strokeMiter = 4.0f;
        this.trimPathEnd = 1.0f;
    }


    @Override // unnamed.VectorNode
    public final void draw(DrawingScope scope) {
        // A pathData change rebuilds the source and then the trim, while a trim change alone only
        // redoes the trim. Both flags are cleared afterwards.
        if (this.pathInvalid) {
            WeightUtils.toPath(this.pathData, this.sourcePath);
            updatePath();
        } else if (this.trimInvalid) {
            updatePath();
        }
        this.pathInvalid = false;
        this.trimInvalid = false;
        PaintBrush fillBrush = this.fill;
        if (fillBrush != null) {
            DrawingScope.drawPath(scope, this.renderPath, fillBrush, this.fillAlpha, null, 56);
        }
        PaintBrush strokeBrush = this.stroke;
        if (strokeBrush != null) {
            StrokeSpec style = this.strokeStyle;
            // The stroke style is rebuilt only when flagged or not yet built, and is then kept for
            // later draws.
            if (this.strokeInvalid || style == null) {
                StrokeSpec newStyle = new StrokeSpec(this.strokeWidth, this.strokeMiter, this.strokeCap, this.strokeJoin, 16);
                this.strokeStyle = newStyle;
                this.strokeInvalid = false;
                style = newStyle;
            }
            DrawingScope.drawPath(scope, this.renderPath, strokeBrush, this.strokeAlpha, style, 48);
        }
    }

    @Override
    public final String toString() {
        return this.sourcePath.toString();
    }

    public final void updatePath() {
        float trimStart = this.trimPathStart;
        // A start of 0 with an end of 1 means the whole path, so renderPath goes back to being
        // sourcePath. The offset is ignored in this case.
        if (trimStart == 0.0f && this.trimPathEnd == 1.0f) {
            this.renderPath = this.sourcePath;
            return;
        }
        // The first trim must not write into sourcePath, so it gets a separate wrapper. Later
        // trims rewind and reuse that wrapper.
        if (ObjectsUtil.areEqual(this.renderPath, this.sourcePath)) {
            this.renderPath = PathFactory.createPathWrapper();
        } else {
            // Keep the fill type across the rewind
            boolean evenOdd = this.renderPath.path.getFillType() == Path.FillType.EVEN_ODD;
            this.renderPath.rewind();
            this.renderPath.path.setFillType(evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
        }
        ValueHolder measureHolder = this.pathMeasure;
        ((PathMeasureWrapper) measureHolder.getValue()).measure.setPath(this.sourcePath != null ? this.sourcePath.path : null, false);
        float length = ((PathMeasureWrapper) measureHolder.getValue()).measure.getLength();
        float start = this.trimPathStart;
        float offset = this.trimPathOffset;
        float end = this.trimPathEnd;
        // Fractions are shifted by the offset and wrapped with % 1. For example, start 0.5, end
        // 1.0 and offset 0.6 give 0.1 and 0.6 of the length. With no offset, end 1.0 becomes 0, so
        // any start above 0 goes to the wrap branch.
        float startDistance = ((start + offset) % 1.0f) * length;
        float endDistance = ((end + offset) % 1.0f) * length;
        // With start 0.8, end 0.2 and no offset, the result is the piece from 0.8 to the end plus
        // the piece from 0 to 0.2, appended to renderPath one after the other.
        if (startDistance > endDistance) {
            // The trimmed segment wraps around the end of the path
            PathWrapper segment = this.trimCache;
            // trimCache is allocated once and reused, and it is reset before each piece is fetched
            // into it.
            if (segment == null) {
                segment = PathFactory.createPathWrapper();
                this.trimCache = segment;
            }
            segment.reset();
            ((PathMeasureWrapper) measureHolder.getValue()).getSegment(startDistance, length, segment);
            PathWrapper.addPath(this.renderPath, segment);
            segment.reset();
            ((PathMeasureWrapper) measureHolder.getValue()).getSegment(0.0f, endDistance, segment);
            PathWrapper.addPath(this.renderPath, segment);
        } else {
            ((PathMeasureWrapper) measureHolder.getValue()).getSegment(startDistance, endDistance, this.renderPath);
        }
    }
}
