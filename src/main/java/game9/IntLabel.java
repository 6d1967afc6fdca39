/*
 * Builds a string from the number and keeps no state.
 */
package game9;

public final class IntLabel {
    public IntLabel(int number, byte[] palette) {
        new StringBuffer(String.valueOf(number)).toString();
    }
}
