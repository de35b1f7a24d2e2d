/*
 * Exposes SettingPreset.defaultPreset to implementers as the constant defaultSetting.
 */
package unnamed;

public interface DefaultSettings {
    public static final SettingPreset defaultSetting = SettingPreset.defaultPreset;
}
