/*
 * Enumerates three modes, each carrying a fixed integer from 1 to 3 that getValue exposes.
 */
package mode;

public enum Mode {
    MODE_ASR(1), MODE_HOTWORD(2),MODE_ASR_X(3);
    public final int value;


    Mode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
