package app.confirm;

import java.util.HashMap;

/**
 * A pair of lookup tables, made for one of three uses (kind): 0 the map markers of ATMs and
 * offices by point type (icons, selectedIcons); 1 the document types each customer must confirm
 * when signing and when sending (signTypesByCustomer, sendTypesByCustomer: customer id to a set
 * of document types); 2 the free-document statuses the selection of inbox letters works on
 * (categories, statuses). The tables of the other uses stay null.
 */
public final class ConfirmationRegistry {

    public final int kind;

    public HashMap icons;
    public HashMap selectedIcons;
    public HashMap signTypesByCustomer;
    public HashMap sendTypesByCustomer;
    public HashMap categories;
    public HashMap statuses;

    public ConfirmationRegistry(int kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                icons = new HashMap<>();
                selectedIcons = new HashMap<>();
                break;
            case 1:
                signTypesByCustomer = new HashMap<>();
                sendTypesByCustomer = new HashMap<>();
                break;
            default:
                categories = new HashMap<>();
                statuses = new HashMap<>();
                break;
        }
    }
}
