/*
 * Fills an acquiring structure from SAX attributes, with a mode that picks both the structure and
 * the extra attributes read. Mode 1 builds a MobileAcquiring and every other mode a
 * MerchantAcquiring, which the base class holds as acquiring. Both overrides write into it through
 * setFieldValue and pass the remaining attributes to the base parser.
 */
package app.xml;

import com.valritix.mbcphone.structures.MerchantAcquiring;
import com.valritix.mbcphone.structures.MobileAcquiring;

import org.xml.sax.Attributes;

public final class AcquiringHandler2 extends AcquiringHandler {

    public final int mode;

    public AcquiringHandler2(int mode) {
        // The mode is tested inline because the super call must come first: 1 gives the mobile
        // kind, and any other value, 0 included, gives the merchant kind.
        super(mode != 1 ? new MerchantAcquiring() : new MobileAcquiring());
        this.mode = mode;
    }

    @Override
    public final void parseAgreementFlags(Attributes attributes) {
        switch (mode) {
            default:
                super.parseAgreementFlags(attributes);
                break;
            // Mode 1 reads the base flags and then also copies agreementPersFlagText into
            // AgreementPersFlagText; other modes read only the base flags.
            case 1:
                super.parseAgreementFlags(attributes);
                for (int i = 0; i < attributes.getLength(); i++) {
                    String value = attributes.getValue(i);
                    switch (attributes.getLocalName(i)) {
                        case "agreementPersFlagText":
                            acquiring.setFieldValue(value, "AgreementPersFlagText");
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public final void parseMarketData(Attributes attributes) {
        switch (mode) {
            // Every mode except 0 runs the base market parser first and then copies fixConcession
            // into FixConcession.
            default:
                super.parseMarketData(attributes);
                for (int i = 0; i < attributes.getLength(); i++) {
                    String value = attributes.getValue(i);
                    switch (attributes.getLocalName(i)) {
                        case "fixConcession":
                            acquiring.setFieldValue(value, "FixConcession");
                            break;
                    }
                }
                break;
            // Mode 0 maps five cost and limit attributes straight to fields without running the
            // base parser for them.
            case 0:
                for (int i = 0; i < attributes.getLength(); i++) {
                    String value = attributes.getValue(i);
                    String field = null;
                    switch (attributes.getLocalName(i)) {
                        case "costSubscription":
                            field = "CostSubscription";
                            break;
                        case "cost":
                            field = "Cost";
                            break;
                        case "minTurn":
                            field = "MinTurn";
                            break;
                        case "limitTerminal":
                            field = "LimitTerminal";
                            break;
                        case "tariffLimit":
                            field = "TariffLimit";
                            break;
                    }
                    // An attribute outside that set hands the whole attribute list to the base
                    // parser, once for each such attribute.
                    if (field != null) {
                        acquiring.setFieldValue(value, field);
                    } else {
                        super.parseMarketData(attributes);
                    }
                }
                break;
        }
    }
}
