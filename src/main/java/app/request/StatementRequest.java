/*
 * Holds statement parameters, a list of items and an enabled flag.
 */
package app.request;

import com.valritix.mbcphone.structures.StatementParams;

import java.util.List;

public final class StatementRequest {
    public StatementParams params;
    public List items;
    public boolean enabled;
}
