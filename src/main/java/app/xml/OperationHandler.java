/*
 * Builds SBP operations grouped into per-currency totals from SAX events. An "M" element starts an
 * AmountTotals from its credit, debit and currency attributes. Each "D" inside it builds an
 * SbpOperation from its attributes, and when the "D" ends that operation is appended to the
 * current total. When the "M" ends, the total is added to the items list. A "DS" element's "l"
 * attribute sets last. Element names match in any letter case.
 */
package app.xml;

import com.valritix.mbcphone.structures.SbpOperation;

import app.model.AmountTotals;
import app.util.FormUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class OperationHandler extends BaseXmlHandler
{
	/**
	 * Holds the operation of the "D" element being parsed, and is reset to null when that element
	 * ends.
	 */
	public SbpOperation operation;
	public AmountTotals item;
	public ArrayList<AmountTotals> items;
	/**
	 * Set true only when a "DS" element carries l="1". Another value sets it false, and an absent
	 * "l" leaves it unchanged.
	 */
	public boolean last;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("DS"))
		{
			int id = attributes.getIndex("l");
			if (id != -1)
				last = "1".equals(attributes.getValue("l"));
		}
		else if (localName.equalsIgnoreCase("D"))
		{
			// This local variable shadows the field, which is assigned only after every attribute
			// has been applied.
			SbpOperation operation = new SbpOperation();

			for (int i = 0; i < attributes.getLength(); ++i)
			{
				// Attribute names are lower-cased, so matching ignores case. Unknown attributes
				// are skipped, and a repeated attribute overwrites the earlier one.
				String key = attributes.getLocalName(i).toLowerCase();
				String value = attributes.getValue(i);
				Object object = null;

				switch (key)
				{
					case "voperid":
						operation.voidOperationId = value;
						break;

					case "adtsp":
						operation.ndsSign = value;
						break;

					case "vatrate":
						operation.refOperationId = value;
						break;

					case "namqr":
						operation.qrCid = value;
						break;

					case "pbms":
						// ValueParser takes the fallback first and the raw value second, which is
						// the reverse of the FormUtils calls in this handler.
						operation.commissionAmount = app.util.ValueParser.parseDoubleOrDefault(0.0, value);
						break;

					case "s":
						operation.operationId = value;
						break;

					case "nb":
						operation.ndsSystemName = value;
						break;

					case "id":
						operation.receiverBankBic = value;
						break;

					case "aid":
						operation.merchantMcc = value;
						break;

					case "pam":
						operation.merchantAddress = value;
						break;

					case "cs":
						operation.payerName = value;
						break;

					case "isresponseamount":
						operation.receiverPam = value;
						break;

					case "tb":
						operation.callbackUrl = value;
						break;

					case "isresponseground":
						operation.receiverAccountNumber = value;
						break;

					case "ab":
						operation.ndsCalculationType = value;
						break;

					case "a":
						operation.payerAccount = value;
						break;

					case "bp":
						operation.payload = value;
						break;

					case "st":
						operation.ndsSum = value;
						break;

					case "m":
						operation.operationType = value;
						break;

					case "name":
						operation.merchantName = value;
						break;

					case "c":
						operation.ndsPercent = value;
						break;

					case "n":
						operation.receiverBankName = value;
						break;

					case "surname":
						operation.bankMessageAuthor = value;
						break;

					case "regn":
						operation.merchantId = value;
						break;

					case "p":
						operation.amount = app.util.ValueParser.parseDoubleOrDefault(0.0, value);
						break;

					case "k":
						operation.receiverInn = value;
						break;

					case "itc":
						operation.comment = value;
						break;

					case "receiversbporgid":
						operation.payerBankName = value;
						break;

					case "vatcalculationrule":
						operation.receiverSbpBankName = value;
						break;

					case "payersbporgid":
						operation.payerSbpBankMemberId = value;
						break;

					case "receiverorgname":
						operation.payerUip = value;
						break;

					case "commissionamount":
						operation.receiverSurname = value;
						break;

					case "iso":
						operation.currency = value;
						break;

					case "nds":
						operation.merchantIdAgent = value;
						break;

					case "d":
						operation.paymentGround = value;
						break;

					case "idqr":
						operation.responseDescription = value;
						break;

					case "f":
						operation.receiverName = value;
						break;

					case "payerorgname":
						operation.receiverUip = value;
						break;

					case "e":
						operation.payerBankBic = value;
						break;

					case "idbr":
						operation.responseCode = value;
						break;

					case "qrtype":
						operation.receiverSbpBankMemberId = value;
						break;

					case "vatsum":
						operation.refundAmount = app.util.ValueParser.parseDoubleOrDefault(0.0, value);
						break;

					case "midname":
						operation.operationDate = value;
						break;

					case "merid":
						operation.ground = value;
						break;

					case "nam":
						operation.receiverOrgName = value;
						break;

					case "i":
						operation.receiverAccount = value;
						break;

					case "nbp":
						operation.qrType = value;
						break;

					case "amtsp":
						operation.commissionText = value;
						break;

					case "payeruip":
						operation.payerOrgSbpId = value;
						break;

					case "t":
						// The fallback here is null, not 0, so createdDate can be left null.
						object = FormUtils.parseLongOrDefault(value, null);
						operation.createdDate = (Long) object;
						break;

					case "isresponsendssum":
						operation.receiverMiddleName = value;
						break;

					case "mcctsp":
						operation.receiverSbpBankBic = value;
						break;

					case "receiveruip":
						operation.merchantRegName = value;
						break;

					case "operid":
						operation.sbpOperationId = value;
						break;

					case "pinn":
						operation.payerInn = value;
						break;
				}
			}

			this.operation = operation;
		}
		else if (localName.equalsIgnoreCase("M"))
		{
			// Credit and debit are nullable Doubles with a null fallback. The second and fourth
			// constructor arguments are passed as null.
			Double credit = FormUtils.objectToDouble(attributes.getValue("c"), null);
			Double debit = FormUtils.objectToDouble(attributes.getValue("d"), null);
			String currency = attributes.getValue("n");

			item = new AmountTotals(credit, null, debit, null, currency);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("D"))
		{
			// This relies on "D" being nested inside an "M", because the operation goes into the
			// total started by the enclosing "M".
			item.items.add(operation);
			operation = null;
		}
		else if (localName.equalsIgnoreCase("M"))
		{
			// The list is created lazily, so items stays null when the input has no "M" element.
			if (items == null)
				items = new ArrayList<AmountTotals>();
			items.add(item);
			item = null;
		}
	}
}
