/*
 * Holds whether a payment succeeded, as a public boolean flag.
 */
package pay;

public class PayResult {
    public boolean paySuccess;

    public PayResult(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public boolean getPaySuccess() {
        return paySuccess;
    }
}
