/*
 * Holds one bank account's data as public fields with set starting values: empty strings, zeros,
 * -1 for accountType and cardCount, and null for openDate and interestRate. The fields from
 * bankRecordId on take Java's defaults instead, and hasAmounts is the only logic.
 */
package com.valritix.mbcphone.structures;

public class Account extends BaseStructure {
	public String bankName = "";
	public int accountType = -1;
	public String accountStatus = "";
	public int accountState = 0;
	public String currencyCode = "";
	public String branchName = "";
	public String branchCode = "";
	/**
	 * currency is final and created here, so its contents can change but the reference cannot.
	 */
	public final Currency currency = new Currency();
	public Long openDate = null;
	public Double interestRate = null;
	public int accountFlags = 0;
	public double incomingAmount = 0.0;
	public double outgoingAmount = 0.0;
	public double reservedAmount = 0.0;
	public String accountNumber = "";
	public String accountOwner = "";
	public int cardCount = -1;
	public String cardNumber = "";
	public double turnoverDebit = 0.0;
	public int operationCount = 0;
	public double turnoverCredit = 0.0;
	public int priority = 0;
	public String description = "";
	public String comment = "";

	public double balanceAmount = 0.0;

	public String status = "";
	public int sortOrder2 = 0;
	public boolean isDefault = false;
	public boolean isBlocked = false;

	public String bankRecordId;
	public String name;
	public Double availableBalance;
	public String docCurrency;
	public int digitalCardCount;
	public int displayInRequisites;
	public String seizureCardWarningText;
	public String nationalCurrencyCode;
	public int restrictionType;
	public double restrictionAmount;
	public double fullRestrictionAmount;
	public double seizureNationalAmount;

	/**
	 * True when any of debit turnover, operation count, credit turnover or balance is nonzero. For
	 * example, operationCount 2 with all amounts at 0.0 gives true, while all four at zero gives
	 * false; the exact comparison means even 0.0001 counts.
	 */
	public final boolean hasAmounts(){
		return (turnoverDebit != 0.0 || operationCount != 0 || turnoverCredit != 0.0 || balanceAmount != 0.0);
	}

}
