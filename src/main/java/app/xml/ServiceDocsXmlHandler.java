/*
 * Builds service document data from XML on top of the base document handler, which handles each
 * start and end tag first. Named f elements become scalar fields on the shared document. The
 * attachments, attachment and file tags build a list of ServiceDocsBlock entries, each holding its
 * DocumentAttachment files. The accounts and account tags collect account strings. Each list lives
 * in a public field between its start and end tags, is passed to the document with setFieldValue
 * when its closing tag arrives, and is then set to null.
 */
package app.xml;

import android.text.TextUtils;

import app.request.XmlUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.ServiceDocsBlock;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ServiceDocsXmlHandler extends DocumentHandler
{
    /**
     * Block opened by the latest attachment tag. It is null outside an attachment, and also when
     * that attachment appeared with no open attachments list; in either case file elements are
     * ignored.
     */
    public ServiceDocsBlock currentBlock; 
    
    /**
     * These lists exist only between their own start and end tags: attachmentBlocks within
     * attachments, blockFiles within each attachment, accountNumbers within accounts. They are
     * null elsewhere.
     */
    public ArrayList<ServiceDocsBlock> attachmentBlocks;
    public ArrayList<BaseStructure> blockFiles;
    public ArrayList<String> accountNumbers;
    
    public ServiceDocsXmlHandler() 
    {
        super();
    }
    
    @Override
    public void endElement(String namespace, String elementName, String qName)
    {
        super.endElement(namespace, elementName, qName);
        
        // Tag names are matched ignoring case here and in startElement. Closing an attachment
        // stores its files on the block and appends the block. Both references are then cleared,
        // so a later file outside an attachment cannot reach a finished block.
        if(elementName.equalsIgnoreCase("attachment"))
        {
            if(currentBlock != null)
            {
                currentBlock.attachments = blockFiles;
                attachmentBlocks.add(currentBlock);
            }
            
            currentBlock = null;
            blockFiles = null;
        }       
        
        else if(elementName.equalsIgnoreCase("attachments"))
        {
            // The whole list, filled across all attachment tags, is handed over at once. Nulling
            // it means a later attachment outside an attachments element gets no block.
            document.setFieldValue(attachmentBlocks, "Attachments");
            attachmentBlocks = null;
        }

        else if(elementName.equalsIgnoreCase("accounts"))
        {
            document.setFieldValue(accountNumbers, "Accounts");
            accountNumbers = null;
        }
        
        else if(elementName.equalsIgnoreCase("addparams"))
        {
            // addParams is not a field of this class; it is handed to the document as it stands
            // when the addparams section closes.
            document.setFieldValue(addParams, "AddParams");
        }        
    }
    
    @Override
    public void startElement(String namespace, String elementName, String qName, Attributes atr)
    {
        super.startElement(namespace, elementName, qName, atr);
        
        Object value;
        
        if(elementName.equalsIgnoreCase("f")) 
        {
            String name = atr.getValue("n");
            value = XmlUtils.getAttribute(atr, "v", name); 
            
            // The n attribute must be present, because switching on a null String throws
            // NullPointerException. Names not listed fall to default and are ignored.
            switch (name)
            {
                case "ContractID" : document.setFieldValue(value, "ContractID"); break;
                // Tariff is the only field turned into a number: the value is cast to String for
                // the parse, with 0 passed as the fallback.
                case "Tariff": document.setFieldValue(app.util.ValueParser.parseIntOrDefault(0, (String)value), "Tariff"); break;
                case "ConText" : document.setFieldValue(value, "ConText"); break;
                case "CustomerBankRecordID" : document.setFieldValue(value, "CustomerBankRecordID"); break;
                case "ContactPersonPhone" : document.setFieldValue(value, "ContactPersonPhone"); break;
                case "BranchBankRecordID" : document.setFieldValue(value, "BranchBankRecordID"); break;
                case "BranchName" : document.setFieldValue(value, "BranchName"); break;
                case "ParamName" : document.setFieldValue(value, "ParamName"); break;
                
                case "ServiceTypeName" : 
                {
                    document.setFieldValue(value, "ServiceTypeName"); 
                    break;
                }
                case "ServiceDesc" : {
                    document.setFieldValue(value, "ServiceDesc"); 
                    break;
                }
                case "ServiceName" : document.setFieldValue(value, "ServiceName"); break;
                case "ContactPersonName": document.setFieldValue(value, "ContactPersonName"); break;
                case "ServiceId" : {
                    document.setFieldValue(value, "ServiceId");
                    break;
                }
                default: break;
            }            
        }
        
        else if(elementName.equalsIgnoreCase("attachments"))
            attachmentBlocks = new ArrayList<ServiceDocsBlock>();

        else if(elementName.equalsIgnoreCase("attachment"))
        {
            if(attachmentBlocks != null)
            {
                // Each attachment gets its own new file list; its id and name attributes become
                // the block's code and name.
                blockFiles = new ArrayList<BaseStructure>();
                
                String code = atr.getValue("id");
                String name = atr.getValue("name");
                
                currentBlock = new ServiceDocsBlock(code, name);
            }
        }
        
        else if(elementName.equalsIgnoreCase("file"))        
        {
            if(currentBlock != null)
            {
                int i = 0;
                BaseStructure file = new DocumentAttachment();
                
                while(i < atr.getLength())
                {
                    // Attribute names are lowercased, so "ID" or "Skb" match as well; attributes
                    // other than the four cases below are skipped.
                    String name = atr.getLocalName(i).toLowerCase();
                    String val = atr.getValue(i);

                    switch(name)
                    {
                        case "id" : 
                            file.setFieldValue(val, "AttachmentID"); 
                            break;
                        case "name" : 
                            file.setFieldValue(val, "FileName"); 
                            break;
                        case "skb" : 
                            // skb is parsed as a double with 0 passed as the fallback, e.g. "12.5"
                            // gives 12.5.
                            double size = FormUtils.parseDoubleOrDefault(val, 0d);
                            file.setFieldValue(size, "FileSize"); 
                            break;
                        case "comment" : 
                            file.setFieldValue(val, "Comment"); 
                            break;
                    }
                    
                    i++;
                }
                
                blockFiles.add(file);
            }
        }
        
        else if(elementName.equalsIgnoreCase("accounts"))
            accountNumbers = new ArrayList<String>();
        
        else if(elementName.equalsIgnoreCase("account"))
        {
            String val = atr.getValue("a");
            
            // An account is kept only inside an accounts element and only when its a attribute is
            // non-empty; repeated numbers are kept as separate entries.
            if(accountNumbers != null && !TextUtils.isEmpty(val))
                accountNumbers.add(val);
        }
    }    
}
