/*
 * Computes, once when the class loads, the single shared instance k from ColorMath's white point,
 * adapting luminance and RGB matrix. The white point is mapped to RGB, a degree of adaptation is
 * derived and clamped, per-channel discount factors are built, and a luminance adaptation level is
 * computed. Background ratio and induction follow, then compressed channel responses combine into
 * the achromatic white response.
 */
package unnamed;

public final class ViewingConditions {
    public static final ViewingConditions k;

    public final float backgroundRatio;
    public final float achromaticWhite;
    public final float backgroundInduction;
    public final float chromaticInduction;
    public final float surround;
    public final float chromaticSurround;
    public final float[] discountFactors;
    public final float luminanceAdaptation;
    public final float luminanceAdaptationRoot;
    public final float baseExponent;


    public ViewingConditions(float backgroundRatio, float achromaticWhite, float backgroundInduction, float chromaticInduction, float surround, float chromaticSurround, float[] discountFactors, float luminanceAdaptation, float luminanceAdaptationRoot, float baseExponent) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticWhite = achromaticWhite;
        this.backgroundInduction = backgroundInduction;
        this.chromaticInduction = chromaticInduction;
        this.surround = surround;
        this.chromaticSurround = chromaticSurround;
        this.discountFactors = discountFactors;
        this.luminanceAdaptation = luminanceAdaptation;
        this.luminanceAdaptationRoot = luminanceAdaptationRoot;
        this.baseExponent = baseExponent;
    }

    static {
        float[] whitePoint = ColorMath.whitePoint;
        // Adapting luminance is scaled by a fixed constant and divided by 100 before use below.
        float adaptingLuminance = (float) ((ColorMath.adaptingLuminance() * 63.66197723675813d) / 100.0d);
        float[][] matrix = ColorMath.rgbMatrix;
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] row0 = matrix[0];
        // Each RGB channel of the white point is the dot product of one matrix row with its X, Y
        // and Z.
        float rW = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
        float[] row1 = matrix[1];
        float gW = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
        float[] row2 = matrix[2];
        float bW = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];
        float degree = (1.0f - ((float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f)) * 0.2777778f) * 1.0f;
        double d = degree;
        // Degree is clamped into [0, 1], so a computed 1.2 becomes 1.0 and −0.1 becomes 0.
        float clampedDegree = d > 1.0d ? 1.0f : d < 0.0d ? 0.0f : degree;
        // Blends 100 / channel with 1 by degree. Degree 1 gives 100 / rW, so rW 95 yields about
        // 1.0526. Degree 0 gives exactly 1.
        float redFactor = 100.0f / rW * clampedDegree + 1.0f - clampedDegree;
        float greenFactor = 100.0f / gW * clampedDegree + 1.0f - clampedDegree;
        float blueFactor = 100.0f / bW * clampedDegree + 1.0f - clampedDegree;
        float[] factors = {redFactor, greenFactor, blueFactor};
        // k4 is the fourth power of 1 / (5L + 1). The level mixes a cube-root term weighted by (1
        // − k4)² with L weighted by k4, so L 0 gives k4 1 and a level of 0.
        float k1 = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
        float k4 = k1 * k1 * k1 * k1;
        float k4Inverse = 1.0f - k4;
        float luminanceLevel = (0.1f * k4Inverse * k4Inverse * ((float) Math.cbrt(adaptingLuminance * 5.0d))) + (k4 * adaptingLuminance);
        float ratio = ColorMath.adaptingLuminance() / whitePoint[1];
        double ratioDouble = ratio;
        // For ratio 1, exponentBase is 2.48 and induction is 0.725. Larger ratios raise the first
        // and lower the second.
        float exponentBase = ((float) Math.sqrt(ratioDouble)) + 1.48f;
        float induction = 0.725f / ((float) Math.pow(ratioDouble, 0.2d));
        // Each channel is scaled by its factor and the level, divided by 100, and raised to 0.42.
        // The next step compresses x to 400x / (x + 27.13).
        float[] adapted = {(float) Math.pow(factors[0] * luminanceLevel * rW / 100.0d, 0.42d), (float) Math.pow(factors[1] * luminanceLevel * gW / 100.0d, 0.42d), (float) Math.pow(factors[2] * luminanceLevel * bW / 100.0d, 0.42d)};
        float adaptedRed = adapted[0];
        float adaptedGreen = adapted[1];
        float adaptedBlue = adapted[2];
        float[] responses = {(adaptedRed * 400.0f) / (adaptedRed + 27.13f), (adaptedGreen * 400.0f) / (adaptedGreen + 27.13f), (400.0f * adaptedBlue) / (adaptedBlue + 27.13f)};
        float weighted = responses[0] * 2.0f + responses[1];
        // Weights red by 2, green by 1 and blue by 0.05, then scales the sum by induction.
        float whiteResponse = (responses[2] * 0.05f + weighted) * induction;
        // Induction fills both induction fields, surround is 0.69 and chromatic surround is 1.0.
        // The fourth root of the level is stored precomputed.
        k = new ViewingConditions(ratio, whiteResponse, induction, induction, 0.69f, 1.0f, factors, luminanceLevel, (float) Math.pow(luminanceLevel, 0.25d), exponentBase);
    }
}
