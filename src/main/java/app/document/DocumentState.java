/*
 * Mutable pairing of a document executor with the presenter that DocumentResponseHandler notifies.
 */
package app.document;

import pribedex.PribeDexPresenter;

import mbc.docs.sync.DocumentExecutor;

public final class DocumentState
{
    public DocumentExecutor sender;
    public PribeDexPresenter callback;

}
