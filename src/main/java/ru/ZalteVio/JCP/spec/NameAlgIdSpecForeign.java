package ru.ZalteVio.JCP.spec;

import ru.ZalteVio.JCP.params.AlgIdSpecForeign;

/**
 * NameAlgIdSpecForeign parameter with name.
 * 
 */
public class NameAlgIdSpecForeign extends AlgIdSpecForeign implements
			ProviderParameterInterface
{
	/**
	 * Имя получаемого объекта.
	 */
	private String name;

	/**
	 * Признак "только тип хранилища".
	 */
	private boolean onlyStoreType;



	/**
	 * Имя провайдера.
	 */
	private String providerName;

	/**
	 * Задать алгоритм получения объекта.
	 * 
	 * @param name
	 *            имя получаемого объекта.
	 */
	public NameAlgIdSpecForeign(String name)
	{
		// Delegates with onlyStoreType false and no provider name, so getProviderName returns
		// null.
		this(name, false, null);
	}

	/**
	 * Задать алгоритм получения объекта.
	 * 
	 * @param name
	 *            имя получаемого объекта.
	 * @param onlyStoreType
	 *            признак "только тип хранилища".
	 */
	public NameAlgIdSpecForeign(String name, boolean onlyStoreType)
	{
		// The provider name is left null here as well.
		this(name, onlyStoreType, null);
	}

	/**
	 * Задать алгоритм получения объекта.
	 * 
	 * @param name
	 *            имя получаемого объекта.
	 * @param onlyStoreType
	 *            признак "только тип хранилища".
	 * @param providerName
	 *            имя провайдера.
	 */
	public NameAlgIdSpecForeign(String name, boolean onlyStoreType, String providerName)
	{
		// Every instance is built on the RSA OID whatever the name or provider, so the name alone
		// tells instances apart.
		super(AlgIdSpecForeign.OID_RSA);
		this.name = name;
		this.onlyStoreType = onlyStoreType;
		this.providerName = providerName;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * @return the providerName
	 */
	@Override
	public String getProviderName()
	{
		return providerName;
	}

	/**
	 * @return the onlyStoreType
	 */
	@Override
	public boolean isOnlyStoreType()
	{
		return onlyStoreType;
	}
}
