package app.filter;

/**
 * The counterparty search of the contractors list: name, INN and KPP, each empty or null when
 * not searched by.
 */
public final class ContractorFilter {

    public String name;
    public String inn;
    public String kpp;
}
