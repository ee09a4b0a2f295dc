/*
 * Holds four strings and reports through isComplete whether all four are filled in.
 */
package app.validation;

import android.text.TextUtils;

public final class RequiredFields {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;

    public RequiredFields(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so any null or empty field makes
     * the result false.
     */
    public final boolean isComplete() {
        return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) && !TextUtils.isEmpty(third)
                && !TextUtils.isEmpty(fourth);
    }
}
