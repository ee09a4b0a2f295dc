/*
 * Records one failed key check by name and exception, along with its owning KeyCheckContext.
 */
package ru.ZalteVio.ssl;

class KeyCheckFailure
{
    final KeyCheckContext owner;
    public final String name;
    public final Exception error;

    public KeyCheckFailure(KeyCheckContext owner, String name, Exception error)
    {
        this.owner = owner;
        this.name = name;
        this.error = error;
    }


}
