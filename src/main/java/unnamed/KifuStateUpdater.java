/*
 * Applies one edit, chosen by kind, to a settings object, a registry or a draft, using the string
 * value captured at construction. Most kinds return a copy of AppSettings with the value, parsed
 * as that kind needs, placed at one argument position. Across these kinds only that position and
 * the next-to-last integer differ. Kinds 8 to 10 rebuild a draft of the matching type and return
 * any other draft unchanged. Kinds 7 and 11 write into a registry and return Unit.
 */
package unnamed;

import com.zalrezo.sdroid2.ui.kifu.KifuFileActivity;

import java.util.List;

public final class KifuStateUpdater implements ActionFunction2 {

    /**
     * Selects the branch in invoke; any value outside 0 to 12, negatives included, falls to the
     * default branch.
     */
    public final int kind;

    public final String value;

    /**
     * Parameter order is value then kind, the reverse of the field order.
     */
    public KifuStateUpdater(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke(Object obj) {
        switch (kind) {
            case 0:
                AppSettings s = (AppSettings) obj;
                // Integer.parseInt throws NumberFormatException on non-numeric text, so "12"
                // yields 12 but "abc" fails the whole edit; kinds 1, 3, 4 and 6 parse the same
                // way.
                return AppSettings.copy(s, null, null, null, null,
                             0, 0, Integer.parseInt(value), false,
                             null, null, null, 0,
                             0, false, 0, null,
                             0, false, false, false,
                             null, null, 0, false,
                             null, false, 0f, false,
                             null, false, false, null,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -257,
                             262143);
            case 1:
                AppSettings s1 = (AppSettings) obj;
                // Same integer parse as kind 0, placed at a later argument and paired with -16385
                // instead of -257.
                return AppSettings.copy(s1, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, 0,
                             Integer.parseInt(value), false, 0, null,
                             0, false, false, false,
                             null, null, 0, false,
                             null, false, 0f, false,
                             null, false, false, null,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -16385,
                             262143);
            case 2:
                AppSettings s2 = (AppSettings) obj;
                // The string goes through AnimationSpeed's companion, the same conversion the
                // serializer uses when decoding.
                AnimationSpeedCompanion companion = AnimationSpeed.Companion;
                return AppSettings.copy(s2, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, 0,
                             0, false, 0, null,
                             0, false, false, false,
                             companion.fromString(value), null, 0, false,
                             null, false, 0.0f, false,
                             null, false, false, null,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -8388609,
                             262143);
            case 3:
                AppSettings s3 = (AppSettings) obj;
                return AppSettings.copy(s3, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, 0,
                             0, false, 0, null,
                             0, false, false, false,
                             null, null, Integer.parseInt(value), false,
                             null, false, 0.0f, false,
                             null, false, false, null,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -33554433,
                             262143);
            case 4:
                AppSettings s4 = (AppSettings) obj;
                return AppSettings.copy(s4, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, Integer.parseInt(value),
                             0, false, 0, null,
                             0, false, false, false,
                             null, null, 0, false,
                             null, false, 0.0f, false,
                             null, false, false, null,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -8193,
                             262143);
            case 5:
                AppSettings s5 = (AppSettings) obj;
                // Parsed through ResultUtils.parseValue rather than as an integer, and placed next
                // to the AnimationSpeed position used by kind 2.
                return AppSettings.copy(s5, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, 0,
                             0, false, 0, null,
                             0, false, false, false,
                             null, ResultUtils.parseValue(value), 0, false,
                             null, false, 0.0f, false,
                             null, false, false, null,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -16777217,
                             262143);
            case 6:
                AppSettings s6 = (AppSettings) obj;
                // The parsed integer sits before the run of three booleans, paired with -524289.
                return AppSettings.copy(s6, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, 0,
                             0, false, 0, null,
                             Integer.parseInt(value), false, false,
                             false, null, null, 0, false,
                             null, false, 0f, false,
                             null, false, false, null,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -524289,
                             262143);
            case 7:
                Registry r = (Registry) obj;
                DefaultEntry[] defaultEntryArray = Defaults.ENTRIES;
                FeatureFlag key = FeatureKeys.TEXT_KEY;
                DefaultEntry defaultEntry = Defaults.ENTRIES[2];
                // Stores the raw string under the text key with no parsing, so any string, even an
                // empty one, is accepted.
                r.put(key, value);
                return Unit.INSTANCE;
            case 8:
                Draft oldItem = (Draft) obj;
                ListDraft listDraft = null;
                // Only a ListDraft is rebuilt; any other draft type, or null, is returned as it
                // came in.
                if (oldItem instanceof ListDraft) {
                    listDraft = (ListDraft) oldItem;
                }
                if (listDraft != null) {
                    String listDraftName = listDraft.name;
                    String currentText = listDraft.label;
                    List options = listDraft.items;
                    // These getClass calls throw NullPointerException if the name, the label or
                    // the new value is null, before the new draft is built.
                    listDraftName.getClass();
                    currentText.getClass();
                    value.getClass();
                    // Name, label and items are carried over, and the value fills the last
                    // argument.
                    return new ListDraft(listDraftName, currentText, options, value);
                } else return oldItem;
            case 9:
                Draft oldItem5 = (Draft) obj;
                SpinDraft spinDraft = null;
                // Only a SpinDraft is rebuilt; any other draft is returned unchanged.
                if (oldItem5 instanceof SpinDraft) {
                    spinDraft = (SpinDraft) oldItem5;
                }
                if (spinDraft != null) {
                    String spinDraftName = spinDraft.name;
                    int n = spinDraft.defaultValue;
                    int min = spinDraft.min;
                    int max = spinDraft.max;
                    spinDraftName.getClass();
                    String currentText = value;
                    currentText.getClass();
                    // The constructor takes the three numbers first and the name and text last, an
                    // order unlike the reads above; the text is not checked against min or max.
                    return new SpinDraft(n, min, max, spinDraftName, currentText);
                } else return oldItem5;
            case 10:
                Draft item = (Draft) obj;
                TextDraft textDraft = null;
                // Only a TextDraft is rebuilt; name and text are kept and the value becomes the
                // third argument.
                if (item instanceof TextDraft) {
                    textDraft = (TextDraft) item;
                }
                if (textDraft != null) {
                    String name = textDraft.name;
                    String text = textDraft.text;
                    name.getClass();
                    value.getClass();
                    return new TextDraft(name, text, value);
                } else return item;
            case 11:
                Registry regC = (Registry) obj;
                // The parsed size is written before Defaults.applyTo runs with 5, so that call
                // runs on a registry that already holds the new size.
                DefaultEntry[] entries = Defaults.ENTRIES; regC.put(FeatureKeys.SIZE_KEY, Sizes.parse(value));
                Defaults.applyTo(regC,5);
                return Unit.INSTANCE;
            case 12:
                AppSettings settings = (AppSettings) obj;
                int requestCode = KifuFileActivity.NO_REQUEST_CODE;
                // The raw value is stored unparsed, with -1 and 262135 as the last two integers.
                return AppSettings.copy(settings, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, 0,
                             0, false, 0, null,
                             0, false, false, false,
                             null, null, 0, false,
                             null, false, 0.0f, false,
                             null, false, false, this.value,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -1,
                             262135);
            default:
                // Kinds outside 0 to 12 also store the raw value at the same position as kind 12,
                // but end with 262103 instead of 262135.
                return AppSettings.copy((AppSettings) obj, null, null, null, null,
                             0, 0, 0, false,
                             null, null, null, 0,
                             0, false, 0, null,
                             0, false, false, false,
                             null, null, 0, false,
                             null, false, 0f, false,
                             null, false, false, value,
                             null, false, false, null,
                             null, null, null, null,
                             null, null, null, -1,
                             262103);
        }
    }
}
