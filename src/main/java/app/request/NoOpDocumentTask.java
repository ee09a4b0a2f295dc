/*
 * Declares a final subclass of CreditPetitionXmlHandler adding no members.
 */
package app.request;

import app.xml.CreditPetitionXmlHandler;

public final class NoOpDocumentTask extends CreditPetitionXmlHandler {
}
