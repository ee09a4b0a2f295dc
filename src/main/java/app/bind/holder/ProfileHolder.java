/*
 * Plain holder of three NewsPresenter references and one DocumentExecutor in public fields, with
 * no logic of its own.
 */
package app.bind.holder;

import app.news.NewsPresenter;

import mbc.docs.sync.DocumentExecutor;

public final class ProfileHolder {

    public NewsPresenter primary;
    public NewsPresenter secondary;
    public NewsPresenter tertiary;
    public DocumentExecutor signer;

}
