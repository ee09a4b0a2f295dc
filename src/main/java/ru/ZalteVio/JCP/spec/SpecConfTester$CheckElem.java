/*
 * Holds an int array with a 32-bit checksum taken at construction, so verify can later detect any
 * change to the array's contents; toString gives the label used in error messages.
 */
package ru.ZalteVio.JCP.spec;


import ru.ZalteVio.JCP.Digest.CheckMemory;

class SpecConfTester$CheckElem
    extends Object
{
    private final int[] data;

    private final int checksum;

    private final String name;

    public SpecConfTester$CheckElem(
        final int[] data, final int checksum, final String name )
    {
        super();

        this.data = data;
        // The checksum is always recomputed from the data; the passed value only serves to confirm
        // the array arrived intact.
        this.checksum = CheckMemory.checkMem32( data, 0, data.length );
        this.name = name;

        // Инициализация не удалась.
        if( this.checksum != checksum )
            throw new SecurityException( "Initialization Error in " + name);
    } // SpecConfTester$CheckElem

    /**
     * Takes the array's current contents as the reference, with no initial check.
     */
    public SpecConfTester$CheckElem( final int[] data, final String name )
    {
        super();

        this.data = data;
        this.checksum = CheckMemory.checkMem32( data, 0, data.length );
        this.name = name;
    } // SpecConfTester$CheckElem

    public boolean verify()
    {
        return CheckMemory.verifyMem32( data, 0, data.length, checksum );
    } // verify

    @Override
    public String toString() { return name; }

} // class SpecConfTester$CheckElem
