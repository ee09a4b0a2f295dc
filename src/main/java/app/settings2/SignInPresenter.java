package app.settings2;

import app.config.LoginCallbacks;

/** Представитель, управляющий экраном авторизации.
 *
 *
 */
public interface SignInPresenter extends LoginCallbacks {
}
