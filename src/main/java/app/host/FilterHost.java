package app.host;

/**
 * A fragment whose host activity runs a counterparty lookup form; answers to the lookup are handed
 * to that form through here.
 */
public interface FilterHost {
    FilterController getController();
}
