package app.srp;

/**
 * The values worked out for one sign-in: the public values and proofs of the plain and the alt SRP
 * client, and the plain client's proofs over the password hash and over the salted hash. Only the
 * alt values are sent.
 */
public final class SrpProof {

    public final String publicValue;
    public final String altPublicValue;
    public final String clientProof;
    public final String altClientProof;
    public final String hashProof;
    public final String saltedHashProof;

    public SrpProof(String publicValue, String altPublicValue, String clientProof, String altClientProof,
            String hashProof, String saltedHashProof) {
        this.publicValue = publicValue;
        this.altPublicValue = altPublicValue;
        this.clientProof = clientProof;
        this.altClientProof = altClientProof;
        this.hashProof = hashProof;
        this.saltedHashProof = saltedHashProof;
    }
}
