/*
 * Empty package-private class with no members, visible only inside this package.
 */
package ru.ZalteVio.JCSP.Key;

class KeyMarker
{
}
