package tech.brisavik.sdk.core;

/**
 * Strategy for obtaining a {@link PcUser}.
 */
public interface SessionResolver {
    /**
     * Obtains the {@code PcUser} for the given user.
     *
     * @param userId user ID
     * @return the {@code PcUser}
     */
    PcUser findSession(String userId);
}
