package ru.ZalteVio.JCP.KeyStore;

import ru.ZalteVio.JCP.tools.ClassConfig;

/**
 * How the key store asks the user to confirm something: the messages shown, the answer given.
 */
public abstract class PromptCommand extends ClassConfig {

    public abstract boolean confirm(String[] messages);
}
