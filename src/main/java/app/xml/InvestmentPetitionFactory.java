package app.xml;

import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;

/**
 * Reads a deposit petition, creating it on its first field: kind 1 a minimum-balance (NSO)
 * petition, any other kind a deposit petition.
 */
public final class InvestmentPetitionFactory extends DocumentElementHandler {
    public final int kind;

    public InvestmentPetitionFactory(int kind) {
        // Mode 2 is the base class's reading of a document that it creates itself.
        super(2);
        this.kind = kind;
    }

    @Override
    public IssueInvestmentPetition createDocument() {
        return kind == 1 ? new IssueNsoPetition() : new IssueDepositPetition();
    }
}
