/*
 * Error code and message, held as plain public fields with no defaults.
 */
package ad.util.error;

public class AdError {
    public int code;
    public String message;
}
