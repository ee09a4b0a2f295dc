/*
 * Reads a bank record and its CorrAccount entries from SAX events. An r element fills a BankRu
 * from short attribute names and prepares a default CorrAccount from its d and h values. A
 * corraccounts element starts an account list, and each corracc inside it adds one account that
 * takes the same d value as bic and is flagged default when its number matches h. If no list
 * exists when r closes, the list becomes that single prepared account.
 */
package app.xml;

import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.structures.CorrAccount;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class CorrAccountsHandler extends BaseXmlHandler {
    /**
     * Last h attribute seen on an r element; it is not reset between r elements, so an r without h
     * keeps the earlier value.
     */
    public String accountCode;
    /**
     * Null until a corraccounts element starts it or the closing r falls back to the single
     * prepared account.
     */
    public ArrayList corrAccounts;
    /**
     * Last d attribute of an r element, copied as bic into every CorrAccount built afterwards.
     */
    public String dealId;
    /**
     * Text received since the latest start tag; each startElement swaps in an empty builder.
     */
    public StringBuilder text2;
    public BankRu bank;
    public CorrAccount corrAccount;


    /**
     * Null or empty text gives 0; other text goes to Long.valueOf, so "42" gives 42 and
     * non-numeric text throws NumberFormatException.
     */
    public static long parseLong(String str) {
        if (str == null || str.equals(""))
            return 0;
        return Long.valueOf(str).longValue();
    }


    @Override
    public final void characters(char[] chars, int offset, int length) {
        super.characters(chars, offset, length);
        this.text2.append(chars, offset, length);
    }

    @Override
    public final void endElement(String url, String localName, String name) {
        super.endElement(url, localName, name);
        // When a corraccounts list already exists, the prepared account is not added, so the
        // default can then come only from a matching corracc row.
        if (localName.equalsIgnoreCase("r") && this.corrAccounts == null && this.corrAccount != null) {
            ArrayList accounts = new ArrayList();
            this.corrAccounts = accounts;
            accounts.add(this.corrAccount);
        }
    }

    @Override
    public final void startElement(String url, String localName, String name, Attributes attributes) {
        super.startElement(url, localName, name, attributes);
        this.text2 = new StringBuilder();
        if (localName.equalsIgnoreCase("r")) {
            int count = 0;

            // Each r element gets a fresh BankRu; attributes not listed in the switch are skipped.
            this.bank = new BankRu();
            while (count < attributes.getLength()) {
                // attribute names are matched by hash code first, then by equals
                switch (attributes.getLocalName(count).toLowerCase().hashCode()) {
                    // A one-letter name hashes to its character code, so 98 is b and 122 is z;
                    // each case still compares the string, since other names can share a hash.
                    case 98:
                        if (attributes.getLocalName(count).toLowerCase().equals("b")) {
                            this.bank.placeType = attributes.getValue(count);
                        }
                        break;
                    case 99:
                        if (attributes.getLocalName(count).toLowerCase().equals("c")) {
                            this.bank.bankStatusDescription = attributes.getValue(count);
                        }
                        break;
                    case 100:
                        if (attributes.getLocalName(count).toLowerCase().equals("d")) {
                            String value = attributes.getValue(count);
                            // d feeds both the bank's bic and dealId, which later becomes bic on
                            // the accounts.
                            this.dealId = value;
                            this.bank.bic = value;
                        }
                        break;
                    case 102:
                        if (attributes.getLocalName(count).toLowerCase().equals("f")) {
                            // Both f and gbn write gluedName, so whichever comes later in the
                            // attribute list wins.
                            this.bank.gluedName = attributes.getValue(count);
                        }
                        break;
                    case 103:
                        if (attributes.getLocalName(count).toLowerCase().equals("g")) {
                            this.bank.bankStatusMark = attributes.getValue(count);
                        }
                        break;
                    case 104:
                        if (attributes.getLocalName(count).toLowerCase().equals("h")) {
                            String value = attributes.getValue(count);
                            // h feeds both the bank and accountCode, the number used to pick the
                            // default account.
                            this.accountCode = value;
                            this.bank.corrAccount = value;
                        }
                        break;
                    case 106:
                        if (attributes.getLocalName(count).toLowerCase().equals("j")) {
                            // The numeric attributes j, k, m and qq go through parseLong, so an
                            // empty value becomes 0.
                            this.bank.externalUer = parseLong(attributes.getValue(count));
                        }
                        break;
                    case 107:
                        if (attributes.getLocalName(count).toLowerCase().equals("k")) {
                            this.bank.internalUer = parseLong(attributes.getValue(count));
                        }
                        break;
                    case 109:
                        if (attributes.getLocalName(count).toLowerCase().equals("m")) {
                            this.bank.region = parseLong(attributes.getValue(count));
                        }
                        break;
                    case 110:
                        if (attributes.getLocalName(count).toLowerCase().equals("n")) {
                            this.bank.rkcbik = attributes.getValue(count);
                        }
                        break;
                    case 113:
                        if (attributes.getLocalName(count).toLowerCase().equals("q")) {
                            this.bank.bankType = attributes.getValue(count);
                        }
                        break;
                    case 115:
                        if (attributes.getLocalName(count).toLowerCase().equals("s")) {
                            this.bank.address = attributes.getValue(count);
                        }
                        break;
                    case 118:
                        if (attributes.getLocalName(count).toLowerCase().equals("v")) {
                            this.bank.place = attributes.getValue(count);
                        }
                        break;
                    case 119:
                        if (attributes.getLocalName(count).toLowerCase().equals("w")) {
                            this.bank.zip = attributes.getValue(count);
                        }
                        break;
                    case 120:
                        if (attributes.getLocalName(count).toLowerCase().equals("x")) {
                            this.bank.name = attributes.getValue(count);
                        }
                        break;
                    case 122:
                        if (attributes.getLocalName(count).toLowerCase().equals("z")) {
                            this.bank.license = attributes.getValue(count);
                        }
                        break;
                    // "qq" hashes to 113 * 31 + 113 = 3616.
                    case 3616:
                        if (attributes.getLocalName(count).toLowerCase().equals("qq")) {
                            this.bank.uer = parseLong(attributes.getValue(count));
                        }
                        break;
                    // "gbn" hashes to (103 * 31 + 98) * 31 + 110 = 102131.
                    case 102131:
                        if (attributes.getLocalName(count).toLowerCase().equals("gbn")) {
                            this.bank.gluedName = attributes.getValue(count);
                        }
                        break;
                }
                count++;
            }
            // Built after the loop so it sees this element's d and h, or the earlier values when
            // they are absent.
            this.corrAccount = new CorrAccount();
            this.corrAccount.bic = this.dealId;
            CorrAccount corrAccount = this.corrAccount;
            corrAccount.accountNumber = this.accountCode;
            corrAccount.isDefault = 1;
        } else if (localName.equalsIgnoreCase("corraccounts")) {
            // Replaces any earlier list; corracc elements need this list to exist before they add
            // to it.
            this.corrAccounts = new ArrayList();
        } else if (localName.equalsIgnoreCase("corracc")) {
            CorrAccount account = new CorrAccount();
            int count = 0;

            while (count < attributes.getLength()) {
                String attrName = attributes.getLocalName(count).toLowerCase();
                // 65535 marks no match; only the name a switches it to 0.
                char c = 65535;

                if (attrName.hashCode() == 97 && attrName.equals("a")) {
                    c = 0;
                }
                if (c == 0) {
                    account.accountNumber = attributes.getValue(count);
                }
                count++;
            }
            // bic comes from the enclosing r element's d value; with accountCode 301, rows
            // numbered 301 and 302 get isDefault 1 and 0.
            account.bic = this.dealId;
            // A "corracc" without attribute "a" is not flagged; exactly one row
            // equal to the bank account is flagged 1.
            account.isDefault = account.accountNumber != null && account.accountNumber.equals(this.accountCode) ? 1 : 0;
            this.corrAccounts.add(account);
        }
    }
}
