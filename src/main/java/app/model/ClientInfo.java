package app.model;

import java.util.List;

/**
 * Pairs an owner with a list of items: the statement graph of an account, its currency rate
 * summary as owner and the chart entries as items.
 */
public final class ClientInfo {
    public CurrencyRate owner;
    public List items;
}
