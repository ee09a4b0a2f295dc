/*
 * Holds a branch record in plain public fields and turns it into ContentValues for storage.
 * toContentValues4 runs the base conversion first, then removes ID, DateTimeCreate and
 * DateTimeLastUpdate and adds each branch column, so those three keys never appear in its result.
 * The constructor passes the id and time zone id to the base, with zero for both long arguments,
 * and loads the "Branches" metadata.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class Branch extends BaseStructure {
  public String nameShort = "";
  public String nameShortInt = "";
  public String bic = "";
  public String bankRecordId = "";
  public String paymentName = "";
  public String paymentNameInt = "";
  public String paymentGluedName = "";
  public String corrAccount = "";
  public String placeType = "";
  public String place = "";
  public String placeInt = "";
  public String swiftCode = "";
  public String numericalCodeCountry = "";
  public String letterCodeCountry = "";
  public String address = "";
  public String addressInt = "";
  public String type = "";
  public int timeZone;
  public List extraList = new ArrayList();
  public final ArrayList entries = new ArrayList();

  public final ContentValues toContentValues4() {
    super.toContentValues();
    contentValues.remove("ID");
    contentValues.put("NameShort", this.nameShort);
    contentValues.put("NameShortInt", this.nameShortInt);
    contentValues.put("BIC", this.bic);
    contentValues.put("BankRecordId", this.bankRecordId);
    contentValues.put("PaymentName", this.paymentName);
    contentValues.put("PaymentNameInt", this.paymentNameInt);
    contentValues.put("PaymentGluedName", this.paymentGluedName);
    contentValues.put("CorrAccount", this.corrAccount);
    contentValues.put("PlaceType", this.placeType);
    contentValues.put("Place", this.place);
    contentValues.put("PlaceInt", this.placeInt);
    contentValues.put("SWIFTcode", this.swiftCode);
    contentValues.put("NumericalCodeCountry", this.numericalCodeCountry);
    contentValues.put("LetterCodeCountry", this.letterCodeCountry);
    contentValues.put("Address", this.address);
    contentValues.put("AddressInt", this.addressInt);
    contentValues.put("Type", this.type);
    contentValues.put("TimeZone", this.timeZone);
    // The timestamps are removed after the branch columns are added, so the result never contains
    // them whatever the base call put there.
    contentValues.remove("DateTimeCreate");
    contentValues.remove("DateTimeLastUpdate");
    // The returned map is the instance's own contentValues field, not a copy, so a later call
    // edits the same object.
    return this.contentValues;
  }

  public Branch(int id, String timeZoneId) {
    super(timeZoneId, 0L, 0L, id);
    loadMetadata("Branches");
  }
}
