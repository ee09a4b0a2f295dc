/*
 * Declares a final subclass of CreditTermsHandler that adds no members.
 */
package app.request;

import app.xml.CreditTermsHandler;

public final class DefaultTask extends CreditTermsHandler {}
