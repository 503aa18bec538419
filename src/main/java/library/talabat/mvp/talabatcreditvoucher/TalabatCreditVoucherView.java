/*
 * Contract for a screen where a voucher code is applied: it supplies the entered code and receives
 * the discount, the local or server validation failure, or success.
 */
package library.talabat.mvp.talabatcreditvoucher;

import com.talabat.helpers.Talabat;

public interface TalabatCreditVoucherView extends Talabat {
    public int VAL_ENTER_VOUCHER_CODE = 0x46;
    String getVoucherCode();
    void onVoucherApplied(String discountAPplied);
    void onLocalValidationFailed(int errorCode);
    void onServerValidataionFailded(String msg);
    void onValidationSuccess();
}
