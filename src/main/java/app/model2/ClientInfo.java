package app.model2;

import java.util.List;

/**
 * Pairs an owner with a list of items.
 */
public final class ClientInfo {
    public ClientOwner owner;
    public List items;
}
