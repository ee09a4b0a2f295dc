/*
 * Reads a form-structure XML through SAX into one TreeNode, which is created in startDocument.
 * Section tags (meta, values, views and the three mapping tags) switch a set of in* flags, so only
 * one section's rules apply at a time. Meta items become ColumnDefs in attributes, and rows under
 * values become ContentValues in session.z. Mapping items fill children, extras and sparseExtras.
 * Views of type widgets store GroupField-to-widget lists in listeners. Text is buffered per start
 * tag for row values, and endDocument turns the column definitions into a column list in
 * session.y. startDocument must run before any element, since every collection is created there.
 */
package app.xml;

import android.content.ContentValues;
import app.bank.SessionService;
import android.util.SparseArray;

import app.model.BaseItem;
import app.model.ColumnAffinity;
import app.model.ColumnDef;
import app.model.DocAction;
import app.model.FormatType;
import app.model.TreeNode;
import app.model.ValueType;
import app.parse.FragmentStringUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.widget.fields.model.ArrayListField;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.CheckableListField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FlagField;
import com.valritix.mbcphone.widget.fields.model.GridField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.ItemGroupField;
import com.valritix.mbcphone.widget.fields.model.ItemsField;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;
import com.valritix.mbcphone.widget.fields.model.Orientation;
import com.valritix.mbcphone.widget.fields.model.RangeField;
import com.valritix.mbcphone.widget.fields.model.RowsField;
import com.valritix.mbcphone.widget.fields.model.SelectionField;
import com.valritix.mbcphone.widget.fields.model.SizedField;
import com.valritix.mbcphone.widget.fields.model.TableField;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class StructureXmlHandler extends DefaultHandler {
    
    /**
     * Result of the parse; replaced by a fresh node at each startDocument.
     */
    public TreeNode structure;
    /**
     * Character data since the most recent start tag. A new buffer replaces it at every
     * startElement, so an outer element's text that came before a child tag is lost.
     */
    public StringBuffer text;
    /**
     * Open subgroup containers of the current group, innermost on top; emptied when the group
     * closes.
     */
    public Stack groupStack;
    /**
     * Section flags: each section start tag sets its own flag and clears the others, and a row tag
     * keeps inValues set.
     */
    public boolean inFieldsSection;
    public boolean inViews;
    public boolean inValues;
    public boolean inRow;
    public boolean inPageCategoryMapping;
    public boolean inCategoryStatusMapping;
    public boolean inStatusActionMapping;
    /**
     * True when the current row field took its value from a v attribute, so its closing tag must
     * not overwrite that value with the buffered text.
     */
    public boolean valueFound;
    public String currentViewId;
    /**
     * Maps field name to BaseMetaField for the row being read; seeded with every declared column
     * when the row starts.
     */
    public HashMap rowFields;

    public String currentCategoryId;
    public String currentPageId;
    public int currentStatusId;
    
    /**
     * Top-level group being read; while inGroup is true, a further group tag is ignored until this
     * group closes.
     */
    public GroupField currentGroup;
    public boolean inGroup;
    public boolean inWidgetsView;
    
    public StructureXmlHandler() 
    {
        super();
    } 
         
       
    /**
     * Text is buffered only after the first start tag has created the buffer.
     */
    public void characters(char[] ch, int start, int len) {
        if (this.text != null) text.append(ch, start, len);        
    }

    /**
     * Sets a field value in the current row. Row start seeds every column declared by meta items,
     * so only names without a declared column reach the branch that builds and stores a new entry.
     */
    public void putFieldValue(Object value, String fieldName)
    {
        boolean newField = false;
        
        BaseMetaField metaField = (BaseMetaField)rowFields.get(fieldName);
        if(metaField == null)
        {
            newField = true;
            metaField = new BaseMetaField((ColumnDef)structure.attributes.get(fieldName));
        }
                                
        metaField.value = value;
        if(newField) rowFields.put(fieldName, metaField);
    }

    /**
     * Builds the column list as "name AFFINITY [flags]" joined by ", ", using dbFieldName when
     * given, else the item id. Columns without affinity are skipped. The separator is placed
     * only between emitted columns. With no affinity columns the result is "".
     */
    @Override public void endDocument() throws SAXException 
    {
        super.endDocument();

        HashMap<String, ColumnDef> map = structure.attributes;
        Iterator<String> it = map.keySet().iterator();
        String sql = "";
        
        // The loop walks a HashMap, so the columns follow hash order, not the order of the items
        // in the document.
        while(it.hasNext())
        {
            String key = it.next();
            ColumnDef def = map.get(key);
            
            if(def.affinity != null) 
            {
                if(sql.length() > 0) sql = sql.concat(", ");
                String fldName = (def.collation != null)? def.collation : def.name;
                // Example: item id acc with dbFieldName acc_no, dbFieldType integer and
                // dbFieldFlags NOT NULL gives "acc_no INTEGER NOT NULL"; a second such column
                // would be preceded by ", ".
                sql = sql.concat(fldName.concat(" ").concat(def.affinity.name()));

                String fk = def.foreignKey;
                if(fk != null && fk.length() > 0) sql = sql.concat(" ").concat(fk);
            }
        }
        
        // The column list is only stored here; nothing else in this handler reads session.y.
        structure.session.y = sql;
    }

    public void endElement(String uri, String localName, String qName) {
        // Inside an open row, any closing tag other than row whose start tag had no v attribute
        // stores the StringBuffer object itself as the value under the tag name. Conversion waits
        // until the row closes.
        if(!localName.equalsIgnoreCase("row") && inValues && inRow && !valueFound)
           putFieldValue(text, localName);
        
        else if (localName.equalsIgnoreCase("row") && inRow) 
        {
            // convert the collected row into content values and store it in the session
            SessionService session = structure.session;
            ContentValues values = new ContentValues();

            for (String key : (Set<String>) rowFields.keySet())
            {
                BaseMetaField metaField = (BaseMetaField) rowFields.get(key);

                // Each field is converted by the category of its BaseMetaField, and categories
                // other than these four are left out of the ContentValues. NUMERIC is stored as a
                // long and INTEGER through getIntegerOrDefault, using the fallbacks "", 0, 0L and
                // 0.0 passed here.
                switch (metaField.fieldCategory)
                {
                    case TEXT:
                        values.put(key, FormUtils.toStringOrDefault(metaField.value, ""));
                        break;
                    case INTEGER:
                        values.put(key, metaField.getIntegerOrDefault(0));
                        break;
                    case NUMERIC:
                        values.put(key, FormUtils.objectToLongOrDefault(metaField.value, 0L));
                        break;
                    case REAL:
                        values.put(key, metaField.getDoubleOrDefault(0.0));
                        break;
                    default:
                        break;
                }
            }

            // The row list is created on the first row, so session.z stays null for a document
            // without rows. Each row then adds one ContentValues in document order.
            if (session.z == null) session.z = new ArrayList<>();
            ((ArrayList) session.z).add(values);
        }
        
        else if (localName.equalsIgnoreCase("group")) 
        {
            // Closing a group ends it together with any subgroups still on the stack, and lets the
            // next group tag open a new group.
            inGroup = false;    
            currentGroup = null;
            groupStack.clear();
        }
        
        else if (localName.equalsIgnoreCase("subgroup")) 
            if(!groupStack.isEmpty()) 
            {
                // Popping returns widget placement to the enclosing subgroup, or to the group's
                // own list once the stack is empty.
                groupStack.pop();
            }
    }

    @Override public void startDocument() throws SAXException 
    {
        super.startDocument();
        
        // Every collection that the element handlers write into is created here; startElement and
        // endDocument rely on this having run.
        structure = new TreeNode();
        structure.enabled = false;
        structure.attributes = new HashMap<>();
        structure.session = new SessionService(23);
        structure.listeners = new HashMap<>();
        structure.children = new HashMap<>();
        structure.extras = new HashMap<>();
        structure.sparseExtras = new SparseArray<>();
        structure.parent = null;

        groupStack = new Stack();
    }

    public void startElement(String uri, String localName, String qName, Attributes atr) throws SAXException 
    {
        // Because the buffer is reset at each start tag, a row field's buffer holds only the text
        // inside that field.
        text = new StringBuffer();
        
        if(localName.equalsIgnoreCase("structure"))
        {
            inFieldsSection = false;
            inViews = false;
            inValues = false;
            inRow = false;
            inPageCategoryMapping = false;
            inCategoryStatusMapping = false;
            inStatusActionMapping = false;

            // Attributes are copied crosswise: type goes to id, name to tag, id to label and
            // parent to text.
            structure.id = atr.getValue("type");
            structure.tag = atr.getValue("name");
            structure.label = atr.getValue("id");
            structure.text = atr.getValue("parent");
        }
        
        else if(localName.equalsIgnoreCase("meta"))
        {
            inFieldsSection = true;
            inViews = false;
            inValues = false;
            inRow = false;
            inPageCategoryMapping = false;
            inCategoryStatusMapping = false;
            inStatusActionMapping = false;

            // The meta tag's tableName is kept on the session as x, while endDocument puts the
            // column list in y.
            structure.session.x = atr.getValue("tableName");
        }
        
        else if(localName.equalsIgnoreCase("values"))
        {
            inFieldsSection = false;
            inViews = false;
            inValues = true;
            inRow = false;
            inPageCategoryMapping = false;
            inCategoryStatusMapping = false;
            inStatusActionMapping = false;
        }

        else if(inValues && localName.equalsIgnoreCase("row"))
        {
            inRow = true;
            inFieldsSection = false;
            inViews = false;
            inValues = true;
            inPageCategoryMapping = false;
            inCategoryStatusMapping = false;
            inStatusActionMapping = false;
            
            // Every declared column gets a fresh BaseMetaField for each row. A column not present
            // in a row is therefore still converted at row end, from an unfilled entry. A row tag
            // counts only inside values.
            rowFields = new HashMap<String, BaseMetaField>();            
            Set<String> keys = structure.attributes.keySet();
            
            for(String s : keys)
                rowFields.put(s, new BaseMetaField((ColumnDef)structure.attributes.get(s))); 
        }
        
        else if(localName.equalsIgnoreCase("views"))
        {
            inViews = true;
            inFieldsSection = false;
            inValues = false;
            inRow = false;
            inPageCategoryMapping = false;
            inCategoryStatusMapping = false;
            inStatusActionMapping = false;
        }
        
        else if(localName.equalsIgnoreCase("pageCategoryMapping"))
        {
            inFieldsSection = false;
            inViews = false;
            inValues = false;
            inRow = false;
            inPageCategoryMapping = true;
            inCategoryStatusMapping = false;
            inStatusActionMapping = false;
        }

        else if(localName.equalsIgnoreCase("categoryStatusMapping"))
        {
            inFieldsSection = false;
            inViews = false;
            inValues = false;
            inRow = false;
            inPageCategoryMapping = false;
            inCategoryStatusMapping = true;
            inStatusActionMapping = false;
        }

        else if(localName.equalsIgnoreCase("statusActionMapping"))
        {
            inFieldsSection = false;
            inViews = false;
            inValues = false;
            inRow = false;
            inPageCategoryMapping = false;
            inCategoryStatusMapping = false;
            inStatusActionMapping = true;
        }

        else if(localName.equalsIgnoreCase("item")) 
        {
            if(inFieldsSection)
            {
                String itemName = atr.getValue("id");
                String itemType = atr.getValue("innerType");
                
                // innerType is required and must match a ValueType constant ignoring case.
                // Otherwise toUpperCase or valueOf throws, and since this branch catches nothing
                // the exception ends the parse.
                ColumnDef column = new ColumnDef(itemName, ValueType.valueOf(itemType.toUpperCase()));

                String dbFieldType = atr.getValue("dbFieldType");
                
                // Only items with dbFieldType become table columns; endDocument skips columns
                // whose affinity stays null.
                if(dbFieldType != null)
                {
                    String dbFieldName = atr.getValue("dbFieldName");
                    String dbFieldFlags = atr.getValue("dbFieldFlags");
                    
                    column.collation = dbFieldName;
                    // Matching ignores case, and an unknown type falls back to TEXT: "real" gives
                    // REAL, while "BLOB" gives TEXT.
                    column.affinity = dbFieldType.equalsIgnoreCase("TEXT")? ColumnAffinity.TEXT : dbFieldType.equalsIgnoreCase("REAL")? ColumnAffinity.REAL : 
                               dbFieldType.equalsIgnoreCase("INTEGER")? ColumnAffinity.INTEGER : dbFieldType.equalsIgnoreCase("NUMERIC")? ColumnAffinity.NUMERIC : ColumnAffinity.TEXT;
                    
                    // The flags are appended verbatim after the type in endDocument's column list.
                    if(dbFieldFlags != null) column.foreignKey = dbFieldFlags;
                }

                String defVal = atr.getValue("defaultValue");
                // defaultValue is kept only when present. The column is then stored under the item
                // id, and a repeated id replaces the earlier definition.
                if(defVal != null) column.defaultValue = defVal;
                
                //add field definition
                structure.attributes.put(itemName, column);
            }

            else if(inPageCategoryMapping)
            {
                currentPageId = atr.getValue("pageId");
                // A repeated pageId replaces its earlier category list with an empty one.
                structure.children.put(currentPageId, new ArrayList<BaseItem>());
            }

            else if(inCategoryStatusMapping)
            {
                currentCategoryId = atr.getValue("categoryId");
                structure.extras.put(currentCategoryId, new ArrayList<Integer>());
            }

            else if(inStatusActionMapping)
            {
                // 0 is the fallback passed for statusId, so items without a usable id share the
                // key 0.
                currentStatusId = FormUtils.objectToIntOrDefault(atr.getValue("statusId"), 0);
                structure.sparseExtras.put(currentStatusId, new ArrayList<DocAction>());
            }
        }

        else if(inPageCategoryMapping && localName.equalsIgnoreCase("category"))
        {
            BaseItem category = new BaseItem();
            category.title = atr.getValue("v");
            // orderOnPage is read through getIntSetting with 1 passed first. Categories are
            // appended in document order to the list of the latest page item, which must come
            // before them.
            category.quantity = FragmentStringUtils.getIntSetting(1, atr.getValue("orderOnPage"));
            ArrayList<BaseItem> categories = (ArrayList<BaseItem>)structure.children.get(currentPageId);
            categories.add(category);
        }

        else if(inCategoryStatusMapping && localName.equalsIgnoreCase("status"))
        {
            ArrayList statuses = (ArrayList<Integer>)structure.extras.get(currentCategoryId);
            // Integer.MIN_VALUE is the fallback passed in, and the result is added even then, so
            // every status tag yields one entry.
            int val = FormUtils.objectToIntOrDefault(atr.getValue("v"), Integer.MIN_VALUE);
            statuses.add(val);
        }

        else if(inStatusActionMapping && localName.equalsIgnoreCase("action"))
        {
            ArrayList actions = (ArrayList<DocAction>)structure.sparseExtras.get(currentStatusId);
            DocAction action = new DocAction(atr.getValue("v"));
            String noEditForm = atr.getValue("noEditForm");
            String noViewForm = atr.getValue("noViewForm");

            // priority is a bit set: noEditForm="1" sets bit 1 and noViewForm="1" sets bit 2, so
            // both give 3. Any other value, e.g. "true", leaves the bit clear.
            if(noEditForm != null && noEditForm.equals("1")) action.priority |= 1;
            if(noViewForm != null && noViewForm.equals("1")) action.priority |= 2;
            
            // Only the exact string "1" marks the main action; calling equals on the literal also
            // copes with a missing attribute.
            action.selected = "1".equals(atr.getValue("isMain"));
            
            actions.add(action);
        }

        else if (inViews && localName.equalsIgnoreCase("view")) 
        {
            currentViewId = atr.getValue("id");
            String atrType = atr.getValue("type");
            
            // Only views of type "widgets" get a widget map. inWidgetsView is reset for every
            // view, so it holds only while a widgets view is open.
            inWidgetsView = false;
            if (currentViewId != null && atrType != null && atrType.equals("widgets")) 
            {
                inWidgetsView = true; 
                structure.listeners.put(currentViewId, new HashMap<GroupField, List<BaseField>>());
            }
        }

        else if (localName.equalsIgnoreCase("widget")) 
        {
            if(inWidgetsView)
            {
                int i = 0;
                // The widget goes into the innermost open subgroup when there is one; topGroup is
                // still recorded as its owning group either way.
                FieldContainer group = groupStack.isEmpty()? null : (FieldContainer)groupStack.peek();
                GroupField topGroup = currentGroup;
                BaseField widget = null;
                boolean isImage = false;
                
                // Any exception while parsing the type or reading attributes is caught below and
                // leaves widget null. That null then goes through the same add step as a built
                // widget.
                try
                {
                    String type = null;

                    type = atr.getValue("type");
                    WidgetType widgetType = WidgetType.parse(type);

                    switch(widgetType)
                    {
                        case LABEL : 
                            widget = new FlagField(); 
                            break;
                        case DROPDOWN_LIST : 
                        case VALUES_LIST : 
                        case TOGGLE_GROUP : 
                            widget = new ChoiceListField(); 
                            break;
                        case TEXT_LIST : 
                            widget = new TableField(); 
                            break;
                        case ATTACHMENTS_LIST :
                            widget = new ItemsField();
                            break;
                        case ACCOUNT_LIST : 
                            widget = new ListOptionsField(); 
                            break;
                        case DOCS_BLOCKS_LIST : 
                            widget = new TreeItemsField(); 
                            break;
                        case FILTER_CHIPS : 
                            widget = new GridField(); 
                            break;
                        case SELECT_ACCOUNT : 
                            widget = new RangeField(); 
                            break;
                        case CREDIT_DOCS_LIST : 
                            widget = new SelectionField(); 
                            break;
                        case CORP_CARD_LIMITS : 
                            widget = new RowsField(); 
                            break;
                        case INVOICE_GOODS : 
                            widget = new CheckableListField(); 
                            break;
                        case RATES_LIST : 
                            widget = new ItemGroupField(); 
                            break;
                        case IMAGE :
                            widget = new SizedField();  
                            isImage = true; 
                            break;
                        case ACQUIRING_CASHIERS : 
                            widget = new ArrayListField(); 
                            break;
                        default: 
                            // Types not listed above get a plain BaseField.
                            widget = new BaseField(); 
                    }
                    
                    widget.type = widgetType;
                    widget.group = topGroup;
                    widget.container = group;
                    // STRING is the format unless a format attribute follows.
                    widget.layoutParams = FormatType.STRING;
                        
                    // Attributes are matched ignoring case and land in BaseField members whose
                    // names differ from the attribute names, e.g. label into pattern, onclick into
                    // label, required into searchable. Boolean flags are true only for exactly
                    // "1", except visible, which is true unless exactly "0". Numbers use 0 as the
                    // fallback passed in.
                    while(i < atr.getLength())
                    {
                        String tag = atr.getLocalName(i);
                        String val = atr.getValue(i);
                        
                        if(tag.equalsIgnoreCase("name"))
                            widget.name = val;
                             
                        else if(tag.equalsIgnoreCase("label"))
                            widget.pattern = val;
                        
                        else if(tag.equalsIgnoreCase("hint"))
                            widget.description = val;
                            
                        else if(tag.equalsIgnoreCase("format"))
                            widget.layoutParams = FormatType.getFormatTypeByName(val);

                        else if(tag.equalsIgnoreCase("enabled"))
                            widget.required = "1".equals(val);

                        else if(tag.equalsIgnoreCase("size"))
                            widget.maxLength = FormUtils.objectToIntOrDefault(val, 0);

                        else if(tag.equalsIgnoreCase("onchange"))
                            widget.hint = val;

                        else if(tag.equalsIgnoreCase("onclick"))
                            widget.label = val;

                        else if(tag.equalsIgnoreCase("onlostfocus"))
                            widget.placeholder = val;

                        else if(tag.equalsIgnoreCase("onaftersync"))
                            widget.errorText = val;

                        else if(tag.equalsIgnoreCase("editable"))
                            widget.readOnly = "1".equals(val);

                        else if(tag.equalsIgnoreCase("visible"))
                            widget.visible = !"0".equals(val);

                        else if(tag.equalsIgnoreCase("singleline"))
                            widget.enabled = "1".equals(val);

                        else if(tag.equalsIgnoreCase("lines"))
                            widget.lines = FormUtils.objectToIntOrDefault(val, 0);

                        else if(tag.equalsIgnoreCase("dictionary"))
                            widget.value = val;

                        else if(tag.equalsIgnoreCase("buttoniconname"))
                            widget.tooltipText = val;

                        else if(tag.equalsIgnoreCase("requestfocus"))
                            widget.secured = "1".equals(val);

                        else if(tag.equalsIgnoreCase("value"))
                            widget.defaultValue = val;

                        else if(tag.equalsIgnoreCase("buttontext"))
                            widget.comment = val;

                        else if(tag.equalsIgnoreCase("description"))
                            widget.iconName = val;

                        else if(tag.equalsIgnoreCase("buttonvisible"))
                            widget.collapsible = "1".equals(val);

                        else if(tag.equalsIgnoreCase("required"))
                            widget.searchable = "1".equals(val);

                        else if(tag.equalsIgnoreCase("requiredlength"))
                            widget.rowCount = FormUtils.objectToIntOrDefault(val, 0);

                        else if(tag.equalsIgnoreCase("tooltipcustomname"))
                            widget.valueText = val;

                        else if(tag.equalsIgnoreCase("invisiblesync"))
                            widget.multiline = "1".equals(val);
                        
                        else if(tag.equalsIgnoreCase("mask"))
                            widget.action = val; 
                        
                        else
                        {
                            // Other attributes matter only for IMAGE widgets: widthDp and heightDp
                            // go to minWidth and maxWidth as floats with 0 fallback, and the two
                            // resource ids go to title and subtitle.
                            if(isImage)
                            {
                                if(tag.equalsIgnoreCase("styledKeyResId"))
                                    ((SizedField)widget).title = val;
                                else if(tag.equalsIgnoreCase("defaultResId"))
                                    ((SizedField)widget).subtitle = val;
                                else if(tag.equalsIgnoreCase("widthDp"))
                                    ((SizedField)widget).minWidth = FormUtils.parseFloatOrDefault(val, 0f);
                                else if(tag.equalsIgnoreCase("heightDp"))
                                    ((SizedField)widget).maxWidth = FormUtils.parseFloatOrDefault(val, 0f);
                            }
                        }
                        
                        i++;
                    }
                } 
                catch(Exception e)
                {
                    widget = null;
                }
                    
                //add widget or subgroup
                if(group != null) 
                {
                    group.addChild(widget);
                }
                
                else 
                {
                    // Outside a subgroup, the widget is appended to the list that the group start
                    // tag put under topGroup in this view's map.
                    HashMap<GroupField, List<BaseField>> listener = (HashMap<GroupField, List<BaseField>>)structure.listeners.get(currentViewId);
                    List<BaseField> fields = listener.get(topGroup);
                    fields.add(widget);
                }
            }
        }

        else if (localName.equalsIgnoreCase("group")) 
        {
            // A group tag seen while a group is open is ignored, so groups do not nest; subgroups
            // provide the nesting.
            if(!inGroup)
            {
                try
                {
                    currentGroup = null;

                    String groupId = atr.getValue("order");
                    String groupName = atr.getValue("name");
                    String groupTitle = atr.getValue("label");
                    String groupVisible = atr.getValue("visible");
                    String groupCollapsed = atr.getValue("collapsed");

                    // order becomes the group id with 0 as fallback. When absent, visible counts
                    // as 1 (expanded) and collapsed as 0, through the fallbacks passed.
                    int id = FormUtils.objectToIntOrDefault(groupId, 0);
                    GroupField group = new GroupField(id, groupName, groupTitle);
                    group.expanded = FormUtils.objectToIntOrDefault(groupVisible, 1) == 1;
                    group.collapsed = FormUtils.objectToIntOrDefault(groupCollapsed, 0) == 1;
                    currentGroup = group;
                } 
                catch(Exception e) {}
                
                // If building the group threw, currentGroup stays null, and the widget list below
                // is registered under the null key, which HashMap allows.
                inGroup = true;
                
                if(inWidgetsView)
                {
                    HashMap<GroupField, List<BaseField>> fieldFields = (HashMap<GroupField, List<BaseField>>)structure.listeners.get(currentViewId);
                    // Each group gets an empty widget list in the current widgets view; a group
                    // outside such a view gets none.
                    fieldFields.put(currentGroup, new ArrayList<BaseField>());
                }
            }
        }
        
        else if (localName.equalsIgnoreCase("subgroup")) 
        {
            if(inGroup)
            {
                FieldContainer newLevel = null;
                FieldContainer parentGroup = groupStack.isEmpty()? null : (FieldContainer)groupStack.peek();
                GroupField parent = currentGroup;

                String groupName = atr.getValue("name");
                String groupVisible = atr.getValue("visible");
                    
                // A missing visible attribute counts as visible through the fallback 1.
                boolean isVisible = app.util.ValueParser.parseIntOrDefault(1, groupVisible) == 1;
                newLevel = new FieldContainer(groupName);
                newLevel.visible = isVisible;
                newLevel.group = parent;
                newLevel.parent = parentGroup;
                
                String orientation = atr.getValue("orientation");
                Orientation o = null;

                try 
                {
                    // Orientation is matched ignoring case. A missing or unknown value throws and
                    // falls back to HORIZONTAL.
                    o = Orientation.valueOf(orientation.toUpperCase());
                }   
                catch(Exception e) 
                {
                    o = Orientation.HORIZONTAL;
                }
                
                newLevel.orientation = o;
                
                // Only in a widgets view is the subgroup attached and pushed; elsewhere it is
                // built and then dropped.
                if(inGroup && inWidgetsView)
                {
                    HashMap<GroupField, List<Field2>> fieldFields = (HashMap<GroupField, List<Field2>>)structure.listeners.get(currentViewId);
                    // A first-level subgroup joins the group's widget list, while a nested one
                    // becomes a child of the enclosing subgroup.
                    List<Field2> fields = fieldFields.get(currentGroup);
                    
                    //add subgroup level
                    if(parentGroup == null)
                        fields.add(newLevel);
                    else
                        parentGroup.addChild(newLevel);
                    
                    // Pushing makes later widgets and subgroups land inside this level until its
                    // end tag pops it.
                    groupStack.push(newLevel);
                }
            }                        
        }

        else if(inValues && inRow)
        {
            // Only tags that no branch above matched get here, so a row field named item, widget,
            // group, subgroup or a section tag is handled by those branches instead. A v attribute
            // supplies the value at once. Without it, valueFound is false and the buffered text is
            // stored at the end tag: <amount v="10"/> stores "10", while <amount>10</amount>
            // stores the buffer.
            String val = atr.getValue("v");
            valueFound = false;

            if(val != null)
            {
                putFieldValue(val, localName);
                valueFound = true;
            }
        }
        
        else 
           super.startElement(uri, localName, qName, atr);
    }

}
