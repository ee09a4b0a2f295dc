package ru.ZalteVio.Crypto;

import java.security.PrivilegedAction;
import java.util.Map;

/**
 * Provider filling class.
 * <br>
 * {ru.ZalteVio.Crypto.ProviderFiller}
 * <br>
 * <br>
 * Класс помещения методов, параметров и алгоритмов в контейнер провайдера.
 */
class ProviderFiller implements PrivilegedAction {
  
  final CryptoProvider provider;
  final Map entries;

  public ProviderFiller(CryptoProvider _provider, Map _entries) {
    super();
    this.provider = _provider;
    this.entries = _entries;
  }

  /** 
   * @see java.security.PrivilegedAction#run()
   */
  @Override
  public Object run() {
    // Executed inside doPrivileged by the caller, because putting entries into a Provider can
    // require security permissions.
    provider.putAll(entries);       // Копирование записей в провайдер
    // Returns the same map so the privileged call has a non-null result.
    return entries;
  }

}
