/*
 * Parses the signed-in account's fid to an int.
 */
package dept;

import com.elnoren.study.account.AccountManager;

/**
 * The unit (fid) the signed-in user works in, as a number; 0 when there is none.
 */
public class DeptIdProvider {

    public static int getDeptId() {
        try {
            // A null or non-numeric fid throws NumberFormatException and gives 0.
            return Integer.parseInt(AccountManager.getInstance().getAccount().getFid());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
