/*
 * Mutable record that pairs a Customer with a Branch and an int count.
 */
package app.model;

import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;

public final class CustomerBranch {

    public int count;
    public Customer customer;
    public Branch branch;

}
