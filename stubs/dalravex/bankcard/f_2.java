/*
 * Stands in for the bank-card recognition SDK's result (dalravex.bankcard), which can't be had: the fields the
 * app reads, filled by the scanner stand-in (BankScannerManager) from the card it read.
 */
package dalravex.bankcard;

public class f_2 {
    /** Bank name. */
    public String u0;
    /** Card number. */
    public String v0;
    /** Card name. */
    public String w0;
    /** Card type. */
    public String x0;
    /** Valid thru. */
    public String y0;
}
