/*
 * Background thread that loops forever, verifying every registered entry under the shared tests
 * vector's lock, then sleeping for the configured interval.
 */
package ru.ZalteVio.JCP.spec;

import ru.ZalteVio.JCP.tools.JCPLogger;

class SpecConfTester$VectorRuner
    extends Thread
{
    public SpecConfTester$VectorRuner() { super(); }

    @Override
    public void run()
    {
        for(;;) {
            // Holding this lock keeps addTest from changing the vector mid-scan.
            synchronized( SpecConfTester.getTests() ) {
                for( int i = 0; i < SpecConfTester.getTests().size(); i++ ) {

                    if( ! ((SpecConfTester$CheckElem)SpecConfTester.getTests().
                                                      elementAt( i )).verify() ) {

                        // A failed check throws out of run, which ends this thread.
                        throw new SecurityException( "Parameter corrupted in " +
                                            SpecConfTester.getTests().
                                                   elementAt( i ).toString() );
                    }
                }
            }

            try {
                sleep( SpecConfTester.getCheckInterval() );
            }
            catch( InterruptedException ie ) {
                // An interrupt is only logged; the loop goes on to the next round.
                JCPLogger.warning( "TesterWasInterrupted", ie );
            }
        } // for
    } // run

} // class SpecConfTester$VectorRuner
