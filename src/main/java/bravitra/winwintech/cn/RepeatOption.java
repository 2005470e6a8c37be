/*
 * Immutable pair set once in the constructor: the minutes value of a choice and the text its chip
 * shows.
 */
package bravitra.winwintech.cn;

/**
 * A minutes choice shown as a chip (repeat time or sleep timer).
 */
public final class RepeatOption {
    public final int minutes;
    public final String label;

    public RepeatOption(int minutes, String label) {
        this.minutes = minutes;
        this.label = label;
    }
}
