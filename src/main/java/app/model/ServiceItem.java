/*
 * AdvancedService paired with branch id, title and enabled flag.
 */
package app.model;

import ordering.FieldOrderComparator;
import com.valritix.mbcphone.structures.AdvancedService;

public final class ServiceItem {
    /**
     * One comparator shared by all callers, created at class load.
     */
    public static final FieldOrderComparator DEFAULT = new FieldOrderComparator(8);
    public AdvancedService service;
    public String branchId;
    public String title;
    public boolean enabled;
}
