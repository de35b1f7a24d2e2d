/*
 * Builds a set of shared codec presets once, in a static initializer, and publishes them through
 * public static fields. These are two output formats and two input formats of size 16 and 32, two
 * encoder configurations, and three rate configurations. Each preset is built in its own try
 * block, and the steps run in a fixed order, with output formats first and rate configurations
 * last. If any step throws, the error goes to ErrorLogger, and that field and every field after it
 * are left unassigned, so they stay null.
 */
package unnamed;

public abstract class CodecPresets {

    public static OutputFormat outputFormat16;
    public static InputFormat inputFormat16;
    public static EncoderConfig encoderConfig16;
    public static RateConfig rateConfig12Default;
    public static RateConfig rateConfig12;
    public static RateConfig rateConfig8;
    public static OutputFormat outputFormat32;
    public static InputFormat inputFormat32;
    public static EncoderConfig encoderConfig32;
    /**
     * Not built on its own: it is assigned the same object as rateConfig8 after every other preset
     * succeeds, so it is null whenever any earlier step failed.
     */
    public static RateConfig defaultRateConfig;

    static {
        // The option constants are read into locals once so the builders below can reuse them.
        // formatOptions0 serves both the 12 and the 8 rate presets, while rateConfig12Default uses
        // FormatOptions.rateDefault instead.
        FormatOptions formatOptions0 = FormatOptions.rateStandard;
        FormatOptions formatOptions1 = FormatOptions.encoderSecondary;
        FormatOptions formatOptions2 = FormatOptions.encoderPrimary;
        FormatOptions formatOptions3 = FormatOptions.inputVariant;
        FormatOptions formatOptions4 = FormatOptions.outputVariant;
        // The labeled block lets each catch use break init to skip all remaining presets at once
        // rather than carry on with a partial setup.
        init:
        {
            OutputFormat format_16;
            try {
                FormatBuilder builder = OutputFormat.builder();
                // Output formats keep the default lead size, whereas the input formats below set
                // it explicitly to 16.
                builder.useDefaultLeadSize();
                builder.setSize(16);
                builder.useDefaultTrailSize();
                builder.option = formatOptions4;
                format_16 = builder.buildOutput();
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            outputFormat16 = format_16;

            OutputFormat format_32;
            try {
                FormatBuilder builder = OutputFormat.builder();
                builder.useDefaultLeadSize();
                builder.setSize(32);
                builder.useDefaultTrailSize();
                builder.option = formatOptions4;
                format_32 = builder.buildOutput();
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            outputFormat32 = format_32;

            InputFormat inputFormat16;
            try {
                FormatBuilder builder = InputFormat.builder();
                // Both input formats share a lead size of 16 and differ only in setSize, 16 versus
                // 32.
                builder.setLeadSize(16);
                builder.setSize(16);
                builder.useDefaultTrailSize();
                builder.option = formatOptions3;
                inputFormat16 = builder.buildInput();
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            CodecPresets.inputFormat16 = inputFormat16;

            InputFormat inputFormat32;
            try {
                FormatBuilder builder = InputFormat.builder();
                builder.setLeadSize(16);
                builder.setSize(32);
                builder.useDefaultTrailSize();
                builder.option = formatOptions3;
                inputFormat32 = builder.buildInput();
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            CodecPresets.inputFormat32 = inputFormat32;

            EncoderConfig encoderConfig16;
            try {
                EncoderConfigBuilder builder = EncoderConfig.builder();
                // The two encoder configurations differ only in primary and tag size (16 versus
                // 32); both use secondary size 32 and header size 16.
                builder.setPrimarySize(16);
                builder.setSecondarySize(32);
                builder.setTagSize(16);
                builder.setHeaderSize(16);
                builder.primaryOption = formatOptions2;
                builder.secondaryOption = formatOptions1;
                encoderConfig16 = builder.build();
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            CodecPresets.encoderConfig16 = encoderConfig16;

            EncoderConfig encoderConfig32;
            try {
                EncoderConfigBuilder builder = EncoderConfig.builder();
                builder.setPrimarySize(32);
                builder.setSecondarySize(32);
                builder.setTagSize(32);
                builder.setHeaderSize(16);
                builder.primaryOption = formatOptions2;
                builder.secondaryOption = formatOptions1;
                encoderConfig32 = builder.build();
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            CodecPresets.encoderConfig32 = encoderConfig32;

            RateConfig t_12D;
            try {
                t_12D = RateConfig.create(12, FormatOptions.rateDefault);
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            rateConfig12Default = t_12D;

            RateConfig t_12;
            try {
                t_12 = RateConfig.create(12, formatOptions0);
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            rateConfig12 = t_12;

            RateConfig t_8;
            try {
                t_8 = RateConfig.create(8, formatOptions0);
            } catch(Exception e1) {
                ErrorLogger.report(e1);
                break init;
            }
            rateConfig8 = t_8;

            defaultRateConfig = CodecPresets.rateConfig8;
        }
    }
}
