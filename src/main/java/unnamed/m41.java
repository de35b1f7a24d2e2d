/*
 * Scores how well bytes fit PROBED_CHARSET. feed passes each byte to the state machine and each
 * completed character to the frequency tracker, which getConfidence reads. State becomes 3 or 2 on
 * machine result 1 or 2, or 2 once confidence exceeds 0.95 past 1024 characters; reset must run
 * first, as only it sets 1.
 */
package unnamed;

import java.util.Arrays;

public final class m41 extends Prober {
    public static final CharsetParams PARAMS = new CharsetParams(
            new BoardSnapshot(CharsetParams.CLASS_TABLE), 7, new BoardSnapshot(CharsetParams.STATE_TABLE),
            CharsetParams.CHAR_LENGTHS, CharsetNames.PROBED_CHARSET);
    public int state;
    public byte[] lastBytes;
    public StateMachine coder;
    public FrequencyTracker stats;
    @Override
    public final String getName() {
        return CharsetNames.PROBED_CHARSET;
    }
    @Override
    public final float getConfidence() {
        return stats.confidence();
    }

    /**
     * feed : get coding state machine, and validate coding of comming
     * characters.
     */
    @Override
    public final int feed(int length, byte[] buf) {
        int codingState = 0;
        byte[] bufLocal = lastBytes;
        int charLen;
        StateMachine codingSM = coder;
        FrequencyTracker charDistAnalyser = stats;

        for (int i = 0; i < length; i += 1) {

            codingState = codingSM.nextState(buf[i]);

            if (codingState == 1) {
                state = 3;
                break;
            }
            else {
                if (codingState == 2) {
                    state = 2;
                    break;
                }
                else if (codingState == 0) {
                    charLen = codingSM.charLength;
                    if (i == 0) {
                        // At the start of a chunk, the previous chunk's last byte, kept in
                        // lastBytes[0], is paired with buf[0], so a character split across calls
                        // is still counted.
                        bufLocal[1] = buf[0];
                        charDistAnalyser.handleChar(bufLocal, 0, charLen);
                    }
                    else {
                        charDistAnalyser.handleChar(buf, i - 1, charLen);
                    }
                }
            }
        }

        // length must be at least 1. The kept byte links this chunk to the next call.
        bufLocal[0] = buf[length - 1];

        float confidence;
        if (state == 1 &&
                charDistAnalyser.totalChars > 1024) {
            confidence = charDistAnalyser.confidence();
            if (confidence > 0.95F) {
                state = 2;
            }
        }

        return state;
    }
    @Override
    public final void reset() {
        coder.currentState = 0;
        state = 1;
        stats.clear();
        Arrays.fill(lastBytes, (byte) 0);
    }
}
