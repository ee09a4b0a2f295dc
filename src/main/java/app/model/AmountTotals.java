/*
 * Keeps four nullable sums (income, expense, balance, fee) for one currency, plus an untyped item
 * list that starts empty. `add` merges another totals object into this one field by field, and the
 * two `has...` checks test a single sum. Equality and hashing use the four sums and the currency
 * but never the items.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AmountTotals {

    public Double incomeAmount;
    public Double expenseAmount;
    public Double balanceAmount;
    public Double feeAmount;
    public final String currency;
    public List items;

    public AmountTotals(Double incomeAmount, Double expenseAmount, Double balanceAmount, Double feeAmount, String currency) {
        this.incomeAmount = incomeAmount;
        this.expenseAmount = expenseAmount;
        this.balanceAmount = balanceAmount;
        this.feeAmount = feeAmount;
        this.currency = currency;
        this.items = new ArrayList<>();
    }

    public final boolean hasPositiveIncome() {
        // `Double.compare` orders NaN above 0.0, so a NaN income also returns true, while -0.0
        // returns false.
        return (this.incomeAmount != null) && (Double.compare(this.incomeAmount, 0.0) > 0);
    }

    public final boolean hasPositiveBalance() {
        return (this.balanceAmount != null) && (Double.compare(this.balanceAmount, 0.0) > 0);
    }

    // Adds every non-null amount of the other totals to this one and appends its items.
    public final void add(AmountTotals otherTotals) {
        if (otherTotals.incomeAmount != null) {
            // A null sum of its own counts as 0.0 once the other side has a value: null + 5.0
            // gives 5.0. A null on the other side skips the branch, so 3.0 stays 3.0 and does not
            // become null.
            this.incomeAmount = (this.incomeAmount == null ? 0.0 : this.incomeAmount) + otherTotals.incomeAmount;
        }

        if (otherTotals.expenseAmount != null) {
            this.expenseAmount = (this.expenseAmount == null ? 0.0 : this.expenseAmount) + otherTotals.expenseAmount;
        }

        if (otherTotals.balanceAmount != null) {
            this.balanceAmount = (this.balanceAmount == null ? 0.0 : this.balanceAmount) + otherTotals.balanceAmount;
        }

        if (otherTotals.feeAmount != null) {
            this.feeAmount = (this.feeAmount == null ? 0.0 : this.feeAmount) + otherTotals.feeAmount;
        }

        // `addAll` copies the other list's elements into this list, so later changes to the other
        // list do not show up here.
        if (otherTotals.items != null) {
            this.items.addAll(otherTotals.items);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj != null) {
                Class objClass = obj.getClass();
                // This is an exact class match, so a null or any other type falls through to
                // false.
                if (AmountTotals.class == objClass) {
                    AmountTotals amountTotals = (AmountTotals) obj;
                    boolean equal;
                    // The item lists are left out, so two totals with the same sums and currency
                    // are equal even if their items differ.
                    if (!Objects.equals(this.incomeAmount, amountTotals.incomeAmount) || !Objects.equals(this.expenseAmount, amountTotals.expenseAmount) || !Objects.equals(this.balanceAmount, amountTotals.balanceAmount) || !Objects.equals(this.feeAmount, amountTotals.feeAmount) || !Objects.equals(this.currency, amountTotals.currency)) {
                        equal = false;
                    } else {
                        equal = true;
                    }

                    return equal;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // This hashes the same five fields that `equals` compares, so totals that are equal also
        // share a hash.
        return Objects.hash(new Object[]{this.incomeAmount, this.expenseAmount, this.balanceAmount, this.feeAmount, this.currency});
    }
}
