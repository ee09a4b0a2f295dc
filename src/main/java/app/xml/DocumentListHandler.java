/*
 * Parses a document list with SAX in one of two modes fixed by the constructor, and callers read
 * the results back from the public fields after parsing. In mode 1 each "d" element starts a new
 * document, later "f" elements fill it, and "s" elements add attachments to it. Customer and
 * branch record IDs are looked up in the supplied BankData lists. In mode 0 only attributes of "s"
 * elements are read, and they are stored as strings in the same fields.
 */
package app.xml;

import app.model.BankData;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.FreeDocumentToBank;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class DocumentListHandler extends BaseXmlHandler
{
	// In mode 0 these fields hold attribute strings; in mode 1 the parsed documents and their context.
	public String    docType;
	public boolean   flag;
	public Object current;
	public Serializable documents;
	public Serializable attachments;
	public Object directory;

	/**
	 * Mode 0 takes the attribute-only branch in startElement, and any other value takes the
	 * document-building branch.
	 */
	public final int mode;

	public DocumentListHandler()
	{
		mode = 0;
		docType = "";
		documents = "";
		current = "";
		directory = "";
		attachments = "";
		flag = false;
	}

	/**
	 * Only a docType equal to "FreeDocFromBank" yields FreeDocumentFromBank documents; any other
	 * value, including null, yields FreeDocumentToBank. The fields current and attachments stay
	 * null, and flag stays false, until the matching elements arrive.
	 */
	public DocumentListHandler(BankData bankData, String docType)
	{
		mode = 1;
		this.docType = docType;
		this.documents = new ArrayList<BaseDocument>();
		this.directory = bankData;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		switch (mode)
		{
			default:
				super.startElement(uri, localName, qName, attributes);
				// Lower-casing the element name lets "DS", "D", "F" and "S" match in any letter
				// case.
				switch (localName.toLowerCase())
				{
					case "ds":
						// When "l" is absent, flag keeps its value. A value of "1" sets it true,
						// and any other value sets it false.
						int flagId = attributes.getIndex("l");
						if (flagId >= 0)
							flag = attributes.getValue(flagId).equals("1");
						break;

					case "d":
						if ("FreeDocFromBank".equals(docType))
							current = new FreeDocumentFromBank();
						else current = new FreeDocumentToBank();

						((BaseDocument) current).setFieldValue(System.currentTimeMillis(), "DateTimeLastUpdate");
						// Each document gets its own new attachment list, and that same list
						// object is stored on the document. Later "s" elements added through the
						// attachments field therefore land on this document. The timestamp set
						// just before records when the document was created during parsing.
						attachments = new ArrayList<BaseStructure>();
						((BaseDocument) current).setFieldValue(attachments, "Attachments");
						((ArrayList<BaseDocument>) documents).add((BaseDocument) current);
						break;

					// Fields always apply to the document created by the most recent "d", so a "d"
					// must come before its "f" elements.
					case "f":
						String name = attributes.getValue("n");
						String value = attributes.getValue("v");

						if ("CustomerBankRecordID".equalsIgnoreCase(name))
						{
							((BaseDocument) current).setCustomerBankRecordId(value);
							// The search is linear and the first case-insensitive match wins. If
							// nothing matches, the bank record ID is still stored but the customer
							// ID is not set.
							for (Customer c : ((BankData) directory).customers)
								if (c.bankRecordId.equalsIgnoreCase(value))
								{
									((BaseDocument) current).setCustomerId(c.documentId);
									break;
								}
						}
						else if ("BranchBankRecordID".equalsIgnoreCase(name))
						{
							((BaseDocument) current).setBranchBankRecordId(value);
							for (Branch b : ((BankData) directory).branches)
								if (b.bankRecordId.equalsIgnoreCase(value))
								{
									((BaseDocument) current).setBranchId(b.documentId);
									break;
								}
						}
						else if ("DocumentDate".equalsIgnoreCase(name))
						{
							// A DocumentDate that is not a valid long is ignored, and the document
							// keeps any earlier date.
							try
							{
								((BaseDocument) current).setDocumentDate(Long.valueOf(value));
							}
							catch (NumberFormatException e)
							{}
						}
						else if ("DocumentNumber".equalsIgnoreCase(name))
						{
							((BaseDocument) current).setDocumentNumber(value);
						}
						else if ("BankRecordID".equalsIgnoreCase(name))
						{
							((BaseDocument) current).setBankRecordId(value);
						}
						else if ("Status".equalsIgnoreCase(name))
						{
							// A Status that is not a valid integer is ignored in the same way.
							try
							{
								((BaseDocument) current).setStatus(Integer.valueOf(value));
							}
							catch (NumberFormatException e)
							{}
						}
						else
						{
							String field;
							// These names are matched in any case and stored under their canonical
							// spelling, so "title" is stored as "Title". Any name not in this list
							// gets a null field and is dropped.
							if ("Title".equalsIgnoreCase(name))
								field = "Title";
							else if ("Message".equalsIgnoreCase(name))
								field = "Message";
							else if ("Favorite".equalsIgnoreCase(name))
								field = "Favorite";
							else if (name.equalsIgnoreCase("MustRead"))
								field = "MustRead";
							else if (name.equalsIgnoreCase("MessageType"))
								field = "MessageType";
							else if (name.equalsIgnoreCase("WasRead"))
								field = "WasRead";
							else if (name.equalsIgnoreCase("NoteFromBank"))
								field = "NoteFromBank";
							else if (name.equalsIgnoreCase("ConversationID"))
								field = "ConversationID";
							else if (name.equalsIgnoreCase("BranchName"))
								field = "BranchName";
							else
								field = null;

							if (field != null)
								((BaseDocument) current).setFieldValue(value, field);
						}
						break;

					case "s":
						String sId = attributes.getValue("j");
						String sName = attributes.getValue("i");
						// An attachment is added only when both "j" (its ID) and "i" (its file
						// name) are present.
						if (sId != null && sName != null)
						{
							DocumentAttachment da = new DocumentAttachment();
							da.setFieldValue(sId, "AttachmentID");
							da.setFieldValue(sName, "FileName");
							((ArrayList<BaseStructure>) attachments).add(da);
						}
						break;
				}
				break;

			case 0:
				super.startElement(uri, localName, qName, attributes);
				// Any exception while reading attributes is swallowed, so the fields keep whatever
				// they held before.
				try
				{
					if (localName.equalsIgnoreCase("s"))
						for (int i = 0; i < attributes.getLength(); ++i)
							switch (attributes.getLocalName(i).toLowerCase())
							{
								case "aac":
									directory = attributes.getValue(i);
									break;

								case "e":
									documents = attributes.getValue(i);
									break;

								case "q":
									docType = attributes.getValue(i);
									break;

								case "sac":
									attachments = attributes.getValue(i);
									break;

								case "ti":
									current = attributes.getValue(i);
									break;

								case "v":
									// Reads the value by index i, so any letter case of "v"
									// is accepted.
									flag = attributes.getValue(i).equals("1");
									break;
							}
				}
				catch (Exception e)
				{}
				break;
		}
	}
}
