/*
 * Holds a display description together with reader and applet indices; all three are final and set
 * only in the constructor.
 */
package ru.ZalteVio.JCSP.tools.common.window;

public class ReaderItem
{
    private final String commonDescription;
    private final int readerIndex;
    private final int appletIndex;

    public ReaderItem(String eDescription, int readerIndex, int appletIndex)
    {
        this.commonDescription = eDescription;
        this.readerIndex = readerIndex;
        this.appletIndex = appletIndex;
    }

    public int getAppletIndex()
    {
        return appletIndex;
    }

    public String getCommonDescription()
    {
        return commonDescription;
    }

    public int getReaderIndex()
    {
        return readerIndex;
    }

    /**
     * Components that render items by calling toString, such as a default ArrayAdapter, therefore
     * show the description.
     */
    @Override
    public String toString()
    {
        return commonDescription; //иначе будет возвращаться имя класса (как в базовом)
    }
}
