/*
 * Tests an account against one payment right, chosen by the kind code fixed at construction and
 * checked through the permission checker with the account's number and owner. Kind 0 checks SBP
 * payment, kind 2 the advanced right, and kind 1 or any other value the B2B SBP right.
 */
package app.screens;

import com.valritix.mbcphone.structures.Account;

import java.util.function.Predicate;

import app.bank.PermissionChecker;
import app.model.FeatureScreen;

public final class AccountFilter implements Predicate<Account> {

    public final int kind;
    public final PermissionChecker accountService;

    public AccountFilter(PermissionChecker accountService, int kind) {
        this.kind = kind;
        this.accountService = accountService;
    }

    @Override
    @SuppressWarnings("fallthrough")
    public boolean test(Account acc) {

        switch (kind) {
            case 0:
                return accountService.canUseSbpPaymentFor(acc.accountNumber, acc.accountOwner);

            case 1:
                return accountService.canUseSbpPaymentB2bFor(acc.accountNumber, acc.accountOwner);

            case 2:
                // Short-circuits, so N is asked only when the advanced right holds; it needs
                // payload to be a SessionService or the cast throws ClassCastException.
                return accountService.canUseAdvancedFor(acc.accountNumber, acc.accountOwner)
                && ((app.bank.SessionService) accountService.payload).N(acc.accountNumber, acc.accountOwner, FeatureScreen.PAY_QR);

            default:
                return accountService.canUseSbpPaymentB2bFor(acc.accountNumber, acc.accountOwner);
        }
    }

} // class AccountFilter
