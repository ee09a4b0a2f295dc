/*
 * Plain holder for a contract's name, bic and code strings.
 */
package app.model;

public final class ContractInfo {

    public String name;

    public String bic;

    public String code;
}
