package ru.ZalteVio.JCP.KeyStore;

import ru.ZalteVio.JCP.tools.ClassConfig;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * How the key store asks the user to confirm something: the messages shown, the answer given.
 */
public abstract class PromptCommand extends ClassConfig {

    public abstract boolean confirm(String[] messages);
}
