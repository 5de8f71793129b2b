package dalravex.cardrec;

/**
 * Outcome of one scan, handed to the callback with the result.
 */
public enum Status {
    SCAN_SUCCESS,
    SCAN_FAILED,
    SCAN_CANCEL
}
