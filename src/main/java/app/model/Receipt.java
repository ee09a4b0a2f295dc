/*
 * Serializable holder of receipt text fields plus an int state, so it can be written with Java
 * serialization.
 */
package app.model;

import java.io.Serializable;

public final class Receipt implements Serializable {
    public String number;
    public String date;
    public String sum;
    public String currency;
    public String description;
    public int state;
}
