/*
 * Adapts a drawing interface onto an android.graphics.Canvas held in a public mutable field. A
 * caller points that field at a target canvas and then issues draw, clip and transform calls,
 * which are forwarded straight to it. Points and sizes arrive packed into longs, two 32-bit halves
 * each, and are unpacked before forwarding. save, saveLayer and restore are passed through as they
 * are, so the caller must keep them balanced.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

public final class AndroidCanvasWrapper implements DrawCanvas {
    /**
     * Target of every call. The constructor sets it to CanvasDefaults.PLACEHOLDER, and callers
     * reassign it to draw into another canvas with the same wrapper.
     */
    public Canvas canvas;
    /**
     * srcRect and dstRect are scratch rectangles for drawImageRect. They are created together on
     * its first call and then rewritten on each later call, so drawing an image section does not
     * allocate.
     */
    public Rect srcRect;
    public Rect dstRect;

    public AndroidCanvasWrapper() {
        this.canvas = CanvasDefaults.PLACEHOLDER;
    }

    @Override
    public final void drawImage(BitmapImage image, PaintHolder paint) {
        // Draws the bitmap with its top-left corner at the origin; Float.intBitsToFloat(0) is
        // 0.0f.
        this.canvas.drawBitmap(CoreUtils.asBitmap(image), Float.intBitsToFloat(0), Float.intBitsToFloat(0), (Paint) paint.nativePaint);
    }

    @Override
    public final void scale(float f0, float f1) {
        this.canvas.scale(f0, f1);
    }

    @Override
    public final void rotate(float f) {
        this.canvas.rotate(f);
    }

    @Override
    public final void drawCircle(float f, long image, PaintHolder paint) {
        // The centre is packed as float bits: the high 32 bits are x and the low 32 bits are y.
        // For example, x=1.0f (0x3F800000) and y=2.0f (0x40000000) arrive as 0x3F80000040000000L,
        // and f is the radius.
        this.canvas.drawCircle(Float.intBitsToFloat((int) (image >> 32)), Float.intBitsToFloat((int) (image & 0xFFFFFFFF)), f, (Paint) paint.nativePaint);
    }

    @Override
    public final void clipRect(float f, float f2, float f3, float f4, int clipOp) {
        // A clipOp of 0 selects DIFFERENCE and any other value selects INTERSECT.
        this.canvas.clipRect(f, f2, f3, f4, clipOp == 0 ? Region.Op.DIFFERENCE : Region.Op.INTERSECT);
    }

    @Override
    public final void translate(float f, float f2) {
        this.canvas.translate(f, f2);
    }

    @Override
    public final void drawPath(PathHolder path, PaintHolder paint) {
        Canvas target = this.canvas;
        // The parameter is already typed PathHolder, so this test fails only for a null path,
        // which then raises UnsupportedOperationException rather than a NullPointerException.
        if (!(path instanceof PathHolder)) {
            throw new UnsupportedOperationException("Unable to obtain android.graphics.Path".toString());
        }
        target.drawPath(path.nativePath, (Paint) paint.nativePaint);
    }

    @Override
    public final void drawImageRect(BitmapImage image, long srcOffset, long j3, long image3, long j5, PaintHolder paint) {
        // Testing srcRect alone is enough because both rectangles are created in the same step.
        if (this.srcRect == null) {
            this.srcRect = new Rect();
            this.dstRect = new Rect();
        }
        Canvas target = this.canvas;
        Bitmap value = CoreUtils.asBitmap(image);
        Rect src = this.srcRect;
        src.getClass();
        // Unlike the point methods, these halves are plain ints, not float bits. srcOffset gives
        // left and top, and j3 gives width and height, which are added to get right and bottom.
        // For example, srcOffset=(10<<32)|20 and j3=(30<<32)|40 give the rectangle (10,20,40,60).
        src.left = (int) (srcOffset >> 32);
        src.top = (int) (srcOffset & 4294967295L);
        src.right = ((int) (j3 >> 32)) + src.left;
        src.bottom = ((int) (j3 & 4294967295L)) + src.top;
        Rect dst = this.dstRect;
        dst.getClass();
        // The destination uses the same layout: image3 holds the offset and j5 holds the size.
        dst.left = (int) (image3 >> 32);
        dst.top = (int) (image3 & 4294967295L);
        dst.right = ((int) (j5 >> 32)) + dst.left;
        dst.bottom = ((int) (j5 & 4294967295L)) + dst.top;
        target.drawBitmap(value, src, dst, (Paint) paint.nativePaint);
    }

    @Override
    public final void restore() {
        this.canvas.restore();
    }

    @Override
    public final void drawRoundRect(float f, float f2, float f3, float f4, float f5, float f6, PaintHolder paint) {
        this.canvas.drawRoundRect(f, f2, f3, f4, f5, f6, (Paint) paint.nativePaint);
    }

    @Override
    public final void save() {
        this.canvas.save();
    }

    @Override
    public final void drawLine(long image, long j1, PaintHolder paint) {
        this.canvas.drawLine(Float.intBitsToFloat((int) (image >> 32)), Float.intBitsToFloat((int) (image & 0xFFFFFFFF)), Float.intBitsToFloat((int) (j1 >> 32)), Float.intBitsToFloat((int) (j1 & 0xFFFFFFFF)), (Paint) paint.nativePaint);
    }

    @Override
    public final void disableZ() {
        ChannelFactory.setZEnabled(this.canvas, false);
    }

    @Override
    public final void saveLayer(LayerBounds bounds, PaintHolder paint) {
        this.canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, (Paint) paint.nativePaint, 31);
    }

    @Override
    public final void drawRect(float f, float f2, float f3, float f4, PaintHolder paint) {
        this.canvas.drawRect(f, f2, f3, f4, (Paint) paint.nativePaint);
    }

    @Override
    public final void concat(float[] matrix) {
        // An identity transform is skipped, so no Matrix is built. Otherwise the float array is
        // copied into an android Matrix before concatenating.
        if (!MatrixChecks.isIdentity(matrix)) {
            Matrix aMatrix = new Matrix();
            MatrixConverter.setFrom(aMatrix, matrix);
            this.canvas.concat(aMatrix);
        }
    }

    @Override
    public final void enableZ() {
        ChannelFactory.setZEnabled(this.canvas, true);
    }

    @Override
    public final void clipPath(PathHolder path) {
        Canvas target = this.canvas;
        // As in drawPath, only a null path reaches the throw.
        if (!(path instanceof PathHolder)) {
            throw new UnsupportedOperationException("Unable to obtain android.graphics.Path".toString());
        }
        target.clipPath(path.nativePath, Region.Op.INTERSECT);
    }

    @Override
    public final void drawArc(float f, float f2, float f3, float f4, float f5, float f6, PaintHolder paint) {
        // useCenter is false, so only the arc outline or segment is drawn, with no wedge lines to
        // the oval's centre.
        this.canvas.drawArc(f, f2, f3, f4, f5, f6, false, (Paint) paint.nativePaint);
    }
}
