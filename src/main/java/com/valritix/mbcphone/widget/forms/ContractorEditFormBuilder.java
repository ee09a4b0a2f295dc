/*
 * Builds and runs a dynamic RecyclerView form for editing contractor data, in one of three layouts
 * picked by the builder's type: a single requisites group, the common fields group, or the common
 * fields plus an "add requisites" button group, to which requisites groups are added and removed
 * at runtime. Each layout is held twice, as a position-ordered map from each group to its field
 * list and as a name-keyed map of every field, and both are handed to a GroupedFieldsAdapter.
 * Values move between form and model through each field's defaultValue: syncFormDataWithStructure
 * fills fields from contractor data before display, and syncStructureWithFormData copies them back
 * from the adapter's field map. A requisites group is tied to its Contractor by one suffix string
 * that serves as the group name, as the suffix of every field name and as the contractor's bank
 * record id. setFormView must be called before buildForm, and buildForm before the click handlers
 * or syncStructureWithFormData.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FlagField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import listeners.FormAdapter;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 *
 * The builder of dynamic form for edit of contractor fields
 */
public class ContractorEditFormBuilder
{
    //Type of builder 
    private final String type;    
    /**
     * Becomes the name suffix of the requisites fields in the "TYPE_REQUISITES" layout unless mode
     * is "NEW". Sync can then find the contractor only if its bankRecordId equals this string.
     */
    private final String contractorId;
    
    
    /**
     * Root view holding the RecyclerView. It also supplies the Context for every getString call,
     * so it must be set before buildForm runs, or the field factories fail with a
     * NullPointerException.
     */
    private View formView;
    /**
     * Created in buildForm. The click handlers push the updated maps into it and send it change
     * notifications.
     */
    private GroupedFieldsAdapter adapter;
    
    /**
     * Ordered map of groups of fields with related lists of fields 
     */
    private final SortedMap<GroupField, List<Field2>> form;
    


    /**
     * Map of all fields for current form layout
     */
    private final Map<String, BaseField> fieldsMap;
    
    /**
     * Group of related fields to additional payment requisites
     */
    private GroupField addGroupField;
    
    


    /**
     * Custom comparator for required ordering of displayed groups
     */
    private static final Comparator<GroupField> GROUPS_COMPARATOR = ContractorEditFormBuilder::comparePositions;
    
    /**
     * Created anew on each buildForm call and attached to the adapter as its change listener; null
     * until then.
     */
    private ContractorFieldsListener fieldsListener;

    
    /**
     * Both maps start empty. The form map orders its keys with comparePositions, so groups are
     * laid out by their numeric position and not by insertion order.
     */
    public ContractorEditFormBuilder(String type, String contractorId) 
    {
        this.type = type;
        this.contractorId = contractorId;
        
        this.form = new TreeMap<>(GROUPS_COMPARATOR);
        this.fieldsMap = new HashMap<>();        
    }


    /**
     * Resolves a string resource through the form view's context, so it works only after
     * setFormView.
     */
    private String getString(int stringResourceId)
    {
        return ResourceStrings.getString(getFormView().getContext(), stringResourceId);
    }

    /**
     * Getter of field listener
     */
    public ContractorFieldsListener getFieldsListener()
    {
        // Null until buildForm has run.
        return fieldsListener;
    }

    public View getFormView()
    {
        return formView;
    }

    public void setFormView(View formView)
    {
        this.formView = formView;
    }
    
    
    /**
     * Mode "NEW" matters only in the "TYPE_REQUISITES" branch. Any type other than the two named
     * ones builds the new-contractor layout. The order of steps matters: fields get their values
     * before the adapter receives them, so the first render already shows contractor data.
     */
    public void buildForm(ContractorsGroup contractorsGroup, String mode)
    {
        //Fill of Map<String, BaseField> fieldsMap with BaseFields objects 
        //and SortedMap<GroupField, List<Field2>> form with GroupField objects
        if ("TYPE_REQUISITES".equals(type))
        {
            
            // Suffix shared by the group name, the field names and the bank record id of the
            // contractor the group edits.
            String fieldPrefixSuffix = contractorId;
            
            if ("NEW".equals(mode))
            {
                // For a new record a blank contractor is appended with record id "1", so the group
                // name "1" and field names such as "Account1" resolve to it during sync.
                Contractor contractor = new Contractor();    
                final String recordId = "1";
                contractor.setBankRecordId(recordId);
                contractor.contractorId = recordId;
                contractorsGroup.contractors.add(contractor); 
                
                fieldPrefixSuffix = recordId;
            }
            
            
            // Position 0, no caption and no delete button: this layout shows exactly one
            // requisites group.
            List<Field2> fieldList = createRequisitesFieldsGroup(0, fieldPrefixSuffix, null, false);
            // Every field from one factory call shares the same GroupField, so the first field's
            // group stands for the whole list.
            GroupField group = fieldList.get(0).getGroup();      
            
            for(Field2 field : fieldList) 
            {
                // Names carry the group suffix, so fields of different requisites groups do not
                // overwrite each other in the flat map. The form entry is rewritten with the same
                // group and list on each pass, leaving one entry per group.
                fieldsMap.put(field.getName(), (BaseField)field);
                form.put(group, fieldList); 
            }
            
                        
         } 
         else if ("TYPE_COMMON_FIELDS".equals(type)) 
         {
            // Common group with no caption, at position 0.
            List<Field2> fieldList = createCommonFieldsGroup("CommonFields", null);
            GroupField group = fieldList.get(0).getGroup();      
            
            for(Field2 field : fieldList) 
            {
                fieldsMap.put(field.getName(), (BaseField)field);
                form.put(group, fieldList); 
            }   


        } else
        { // create dynamic interface for new contractor 

            // Temporary object like a dumb one
            contractorsGroup = new ContractorsGroup();
            
            
            //common contractors info            
            List<Field2> commonGroup = createCommonFieldsGroup("CommonFields", getString(ResourceIds.information));
            GroupField commonFieldsGroup = commonGroup.get(0).getGroup();      

            for(Field2 field : commonGroup) 
            {
                fieldsMap.put(field.getName(), (BaseField)field);
                form.put(commonFieldsGroup, commonGroup); 
            }   
            
            //addRequisites button field
            List<Field2> addReqisitesGroup = createAddRequisitesFieldGroup(1, "AddRequisitesGroup");
            GroupField addReqisitesFieldsGroup = addReqisitesGroup.get(0).getGroup();      

            for(Field2 field : addReqisitesGroup) 
            {
                fieldsMap.put(field.getName(), (BaseField)field);
                form.put(addReqisitesFieldsGroup, addReqisitesGroup); 
            }
            
            //save addRequisites group link
            addGroupField = addReqisitesFieldsGroup;           
        }
        
        // Bundles the group-ordered map and the flat field map; the sync step uses the flat map,
        // the adapter gets both.
        Pair<SortedMap<GroupField, List<Field2>>, Map<String, BaseField>> fieldsData = Pair.create(form, fieldsMap);
        if (fieldsData == null) 
        {
            return;
        }
        
        //Set fields values from contractors structure
        syncFormDataWithStructure(fieldsData.second, contractorsGroup);
        
        
        // Expects the form view to contain a RecyclerView with this id.
        RecyclerView rv = formView.findViewById(ViewIds.recyclerView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(formView.getContext()));
                
        
        // The listener gets the RecyclerView plus the type and mode chosen for this build.
        fieldsListener = new ContractorFieldsListener(rv, type, mode);
        adapter = new GroupedFieldsAdapter();       
        adapter.setFields(fieldsData.first, fieldsData.second);
        adapter.changeListener = fieldsListener;
        rv.setAdapter(adapter); 
        
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Public entry point that delegates to the private fill routine.
     */
    public void syncFormDataWithStructure(Map<String, BaseField> fieldsMap, ContractorsGroup contractorsGroup)
    {
        syncFormDataWithContractorsFields(fieldsMap, contractorsGroup);
    }    
    
    
    /**
     * Reads the field map back from whatever adapter is attached to the RecyclerView, so buildForm
     * must have attached one that is a FormAdapter, or the cast throws ClassCastException. The
     * user's edits are expected in defaultValue.
     */
    public void syncStructureWithFormData(ContractorsGroup contractorsGroup)
    {
        final RecyclerView rv = formView.findViewById(ViewIds.recyclerView);
        final FormAdapter fAdapter = (FormAdapter)rv.getAdapter();
        
        Map<String, BaseField> fieldsMap = fAdapter.getFieldsMap();
        syncContractorsFieldsWithFormData(fieldsMap, contractorsGroup);
    }    
    
       
    
    
    /**
     *
     * Common information group of fields
     *
     */
    private ArrayList<Field2> createCommonFieldsGroup(String groupName,String groupCaption) 
    {
        
        // Position 0 means the comparator treats this group as equal to any other group at
        // position 0. In the form map such a group would share its key and replace its field list.
        GroupField group = new GroupField(0, groupName, groupCaption);



        // The contractor name is shown but has enabled set to false, unlike the other three common
        // fields.
        BaseField namePaymentField = new BaseField();        
        namePaymentField.name = "NameShort";
        namePaymentField.code = getString(ResourceIds.contractorName);
        namePaymentField.layoutParams = FormatType.STRING;
        namePaymentField.type = WidgetType.EDIT_TEXT;
        namePaymentField.required = true;
        namePaymentField.readOnly = true;
        namePaymentField.enabled = false;
        namePaymentField.group = group;

        BaseField innPaymentField = new BaseField();
        innPaymentField.name = "INN";
        innPaymentField.code = getString(ResourceIds.inn);
        // DIGITS format with a 12-character limit; the KPP field below uses the same format with a
        // 9-character limit.
        innPaymentField.layoutParams = FormatType.DIGITS;
        innPaymentField.type = WidgetType.EDIT_TEXT;
        innPaymentField.required = true;
        innPaymentField.readOnly = true;
        innPaymentField.enabled = true;
        innPaymentField.maxLength = 12;
        innPaymentField.group = group;

        BaseField kppPaymentField = new BaseField();
        kppPaymentField.name = "KPP";
        kppPaymentField.code = getString(ResourceIds.kpp);
        kppPaymentField.layoutParams = FormatType.DIGITS;
        kppPaymentField.type = WidgetType.EDIT_TEXT;
        kppPaymentField.required = true;
        kppPaymentField.readOnly = true;
        kppPaymentField.enabled = true;
        kppPaymentField.maxLength = 9;
        kppPaymentField.group = group;

        BaseField addressPaymentField = new BaseField();
        addressPaymentField.name = "LegalAddress";
        addressPaymentField.code = getString(ResourceIds.legalAddress);
        addressPaymentField.layoutParams = FormatType.STRING;
        addressPaymentField.type = WidgetType.EDIT_TEXT;
        addressPaymentField.required = true;
        addressPaymentField.readOnly = true;
        addressPaymentField.enabled = true;
        addressPaymentField.group = group;

        

        final ArrayList<Field2> resultFieldsGroup = new ArrayList<>();
        resultFieldsGroup.add(namePaymentField);        
        resultFieldsGroup.add(innPaymentField);
        resultFieldsGroup.add(kppPaymentField);
        resultFieldsGroup.add(addressPaymentField);       

        return resultFieldsGroup;
    }


    /**
     *
     * Add new payment requisites button 
     *
     */
    private ArrayList<Field2> createAddRequisitesFieldGroup(int requisitePosition, String groupCaption) 
    {
        // The caption argument is stored as the group name, and the group's caption is null. The
        // name "AddRequisitesGroup" never matches "CommonFields", so sync looks this field up as a
        // contractor record and skips it when no bankRecordId matches.
        GroupField group = new GroupField(requisitePosition, groupCaption, null);

        // A FlagField, because the click handlers cast this first list entry to FlagField and set
        // its flag.
        BaseField addRequisitesField = new FlagField();
        addRequisitesField.name = "AddRequisites";
        addRequisitesField.code = getString(ResourceIds.addRequisites);
        addRequisitesField.type = WidgetType.LABEL;
        addRequisitesField.required = true;
        // Icon name, and a label marked as not used.
        addRequisitesField.tooltipText = "ic_plus";
        addRequisitesField.label = "addRequisites_not_used";
        addRequisitesField.collapsible = true;
        addRequisitesField.group = group;            

        // Always holds exactly one field; the handlers read it with get(0).
        final ArrayList<Field2> resultFieldsGroup = new ArrayList<>(1);

        resultFieldsGroup.add(addRequisitesField);          
        return resultFieldsGroup;

    }

    /**
     *
     * Group of payment requisites fields for contractor
     *
     */
    private ArrayList<Field2> createRequisitesFieldsGroup(int position, String fieldPrefixSuffix,
                                                          String groupCaption, boolean allowRemovingGroup)
    {
        // The suffix doubles as the group name, and findById compares it with
        // Contractor.bankRecordId to link the group to its record.
        GroupField group = new GroupField(position, fieldPrefixSuffix, groupCaption);

        // Поля с информацией о банке -- не отображаем
        BaseField paymentBankTypeField = new BaseField();
        // With suffix "2" the fields become "BankType2", "Place2", "PlaceType2", "Account2" and so
        // on. The sync routines pick the Contractor property by name prefix.
        paymentBankTypeField.name = "BankType".concat(fieldPrefixSuffix);
        paymentBankTypeField.type = WidgetType.HIDDEN;
        paymentBankTypeField.group = group;

        BaseField paymentBankPlaceField = new BaseField();
        paymentBankPlaceField.name = "Place".concat(fieldPrefixSuffix);
        paymentBankPlaceField.type = WidgetType.HIDDEN;
        paymentBankPlaceField.group = group;

        BaseField paymentBankPlaceTypeField = new BaseField();
        paymentBankPlaceTypeField.name = "PlaceType".concat(fieldPrefixSuffix);
        paymentBankPlaceTypeField.type = WidgetType.HIDDEN;
        paymentBankPlaceTypeField.group = group;


        BaseField accountPaymentField = new BaseField();
        accountPaymentField.name = "Account".concat(fieldPrefixSuffix);
        accountPaymentField.code = getString(ResourceIds.paymentAccount);
        accountPaymentField.layoutParams = FormatType.ACCOUNT;
        accountPaymentField.type = WidgetType.EDIT_TEXT;
        accountPaymentField.required = true;
        accountPaymentField.readOnly = true;
        accountPaymentField.enabled = true;
        accountPaymentField.group = group;

        BaseField bicPaymentField = new BaseField();
        bicPaymentField.name = "BIC".concat(fieldPrefixSuffix);
        bicPaymentField.code = getString(ResourceIds.bic);
        bicPaymentField.layoutParams = FormatType.DIGITS;
        // For this DICTIONARY field, value holds "BankRu" while sync keeps the BIC itself in
        // defaultValue and the bank name in caption.
        bicPaymentField.type = WidgetType.DICTIONARY;
        bicPaymentField.value = "BankRu";
        bicPaymentField.required = true;
        bicPaymentField.readOnly = false;
        bicPaymentField.maxLength = 9;
        bicPaymentField.group = group;

        BaseField corrAccountPaymentField = new BaseField();
        corrAccountPaymentField.name = "CorrAccount".concat(fieldPrefixSuffix);
        corrAccountPaymentField.code = getString(ResourceIds.corrAccount);
        corrAccountPaymentField.layoutParams = FormatType.ACCOUNT;
        corrAccountPaymentField.type = WidgetType.DICTIONARY;
        corrAccountPaymentField.value = "CorrAccounts";
        corrAccountPaymentField.required = true;
        corrAccountPaymentField.readOnly = false;
        // The correspondent account starts hidden and collapsible.
        corrAccountPaymentField.visible = false;
        corrAccountPaymentField.collapsible = true;
        corrAccountPaymentField.group = group;

        BaseField emailPaymentField = new BaseField();
        emailPaymentField.name = "Email".concat(fieldPrefixSuffix);
        emailPaymentField.code = getString(ResourceIds.email);
        emailPaymentField.layoutParams = FormatType.EMAIL;
        emailPaymentField.type = WidgetType.EDIT_TEXT;
        emailPaymentField.required = true;
        emailPaymentField.readOnly = true;
        emailPaymentField.enabled = true;
        emailPaymentField.group = group;

        BaseField phonePaymentField = new BaseField();
        phonePaymentField.name = "Phone".concat(fieldPrefixSuffix);
        phonePaymentField.code = getString(ResourceIds.phone);
        phonePaymentField.layoutParams = FormatType.PHONE;
        phonePaymentField.type = WidgetType.EDIT_TEXT;
        phonePaymentField.required = true;
        phonePaymentField.readOnly = true;
        phonePaymentField.enabled = true;
        phonePaymentField.group = group;


        BaseField budgetPaymentField = new BaseField();
        budgetPaymentField.name = "IsBudget".concat(fieldPrefixSuffix);
        budgetPaymentField.code = getString(ResourceIds.newPaymentToBudget);
        // A switch whose value sync encodes as "1" for a budget contractor and "0" otherwise.
        budgetPaymentField.type = WidgetType.SWITCH;
        budgetPaymentField.required = true;
        budgetPaymentField.group = group;


        // The three hidden bank fields come first, then the visible fields in display order.
        final ArrayList<Field2> resultFieldsGroup = new ArrayList<>();
        resultFieldsGroup.add(paymentBankTypeField);
        resultFieldsGroup.add(paymentBankPlaceField);
        resultFieldsGroup.add(paymentBankPlaceTypeField);
        resultFieldsGroup.add(accountPaymentField);
        resultFieldsGroup.add(bicPaymentField);
        resultFieldsGroup.add(corrAccountPaymentField);
        resultFieldsGroup.add(emailPaymentField);
        resultFieldsGroup.add(phonePaymentField);
        resultFieldsGroup.add(budgetPaymentField);

        //For new requisites allow to delete requisitesGroup
        if (allowRemovingGroup)
        {
            // Offered only for groups added at runtime. Its suffixed name starts with none of the
            // prefixes the sync routines test, so sync skips it.
            BaseField deleteRequisitesFieldsGroup = new FlagField();
            deleteRequisitesFieldsGroup.name = "DeleteRequisites".concat(fieldPrefixSuffix);
            deleteRequisitesFieldsGroup.code = getString(ResourceIds.deleteRequisites);
            deleteRequisitesFieldsGroup.type = WidgetType.LABEL;
            deleteRequisitesFieldsGroup.required = true;
            deleteRequisitesFieldsGroup.tooltipText = "ic_delete";
            deleteRequisitesFieldsGroup.label = "deleteRequisites_not_used";
            deleteRequisitesFieldsGroup.collapsible = true;
            deleteRequisitesFieldsGroup.group = group;
            resultFieldsGroup.add(deleteRequisitesFieldsGroup);
        }

        return resultFieldsGroup;
    }
    
    /**
     * Adds new requisites group with a new contractor record and rebuilds related fields on form
     */
    public void onAddRequisitesClick(ContractorsGroup contractorsGroup)
    {    
        //Calculate unique position for requisites group 
        final int requisitesPosition = addGroupField.position;
        addGroupField.position++;
        
        // Setting the button's flag to true marks the form as having at least one requisites
        // group. The delete handler clears it again once no contractors remain.
        FlagField field = (FlagField) form.get(addGroupField).get(0);
        field.flag = true;
        
        // Suffix for the new group, for example "1" on the first click, giving fields such as
        // "Account1" and record id "1".
        String fieldsPrefixSuffix = String.valueOf(requisitesPosition);

        //Create real Contractor object with unique bankID
        Contractor contractor = new Contractor();    
        contractor.setBankRecordId(fieldsPrefixSuffix);
        contractor.contractorId = fieldsPrefixSuffix;
        // The record is added before any values exist, so syncStructureWithFormData can later find
        // it through the group name.
        contractorsGroup.contractors.add(contractor);       
        
        
        //Create new requisites group
        List<Field2> fieldsGroup = createRequisitesFieldsGroup(requisitesPosition, fieldsPrefixSuffix, 
                                   getString(ResourceIds.paymentRequisites), true);

        GroupField group = fieldsGroup.get(0).getGroup();      

        for(Field2 field2 : fieldsGroup) 
        {
            fieldsMap.put(field2.getName(), (BaseField)field2);
            form.put(group, fieldsGroup); 
        }        
        
        // The adapter receives the updated maps before it is asked for the new group's index, so
        // indexOfGroup sees the inserted group.
        adapter.setFields(form, fieldsMap);
        
        //Ask adapter for real adding group to view
        int groupPosition = adapter.indexOfGroup(group);
        adapter.notifyItemInserted(groupPosition); 
        
        // Redraws the button so its changed flag is shown.
        adapter.refreshField(field);
    } 
    
    
    /**
     * Removes the contractor whose bankRecordId equals the group's name, drops the group and its
     * fields from both maps, updates the button flag, then notifies the adapter.
     */
    public void onDeleteRequisitesClick(GroupField requisitesGroup, ContractorsGroup contractorsGroup)
    {
        //Delete saved payment data from long life object
        Contractor paymentData = findById(contractorsGroup, requisitesGroup.getName());
        
        if(paymentData != null) 
        {
            contractorsGroup.contractors.remove(paymentData);
        }
          
        //Gather fieldsList from deleting group to remove it from Adapter
        List<Field2> deletedFieldsList = form.remove(requisitesGroup); 
        
        // A group not in the form map leaves both maps and the adapter untouched, although a
        // matching contractor has already been removed above.
        if (deletedFieldsList == null) return;
        
        for (Field2 field : deletedFieldsList)
        {
            fieldsMap.remove(field.getName());
        }
        
        //Update 'allow deleting' mark to reflect 'not empty' rule
        FlagField field = (FlagField) form.get(addGroupField).get(0);
        // Only the remaining contractors count here: removing the last one sets the flag to false.
        field.flag = !contractorsGroup.contractors.isEmpty();   

        int groupPosition = adapter.indexOfGroup(field.group);
        adapter.notifyItemChanged(groupPosition);


        //Position of deleted group before the adapter is updated
        int deletedGroupPosition = adapter.indexOfGroup(requisitesGroup);      
        //Update adapter on form
        adapter.setFields(form, fieldsMap);
        //Ask adapter to remove group from view        
        adapter.notifyItemRemoved(deletedGroupPosition);
    }   
   

    
    /**
     * Orders groups by their int position only: for example 0 sorts before 1 and 1 before 3, and
     * equal positions count as the same TreeMap key whatever the names.
     */
    private static int comparePositions(GroupField o1, GroupField o2)
    {      

        if (o1.position > o2.position) return 1;
        if (o1.position < o2.position) return -1;
        return 0;
    }


    /**
     * Returns at once when the group has no contractors, leaving every defaultValue as built.
     * Otherwise each field is matched by its group name: "CommonFields" reads group-level getters,
     * any other group name is looked up as a contractor bank record id.
     */
    private void syncFormDataWithContractorsFields(Map<String, BaseField> fieldsMap, ContractorsGroup contractorsGroup) 
    {      
        if (contractorsGroup.contractors.isEmpty())
            return;


        for(BaseField field : fieldsMap.values()) 
        {
            GroupField ownerGroup = field.group;      
            String fieldValue = null;

            if("CommonFields".equals(ownerGroup.getName())) 
            {   
                switch(field.name) 
                {
                    case "NameShort": 
                        fieldValue = contractorsGroup.getNameShort();
                    break;                        
                    case "INN": 
                        fieldValue = contractorsGroup.getInn();
                    break;
                    case "KPP": 
                        fieldValue = contractorsGroup.getFiscalReasonCode();
                    break;
                    case "LegalAddress": 
                        fieldValue = contractorsGroup.getLegalAddress();
                    break;
                    // Any other name in the common group keeps its current value.
                    default:                        
                            continue;                        
                }                
            }
            else 
            {                              
                    Contractor contractor = findById(contractorsGroup, ownerGroup.getName());
                    // No record for this group, such as the add button group, leaves the field
                    // unchanged.
                    if (contractor == null) 
                        continue;

                    if (field.name.startsWith("CorrAccount")) 
                        fieldValue = contractor.corrAccount;

                    else if (field.name.startsWith("BankType")) 
                        fieldValue = contractor.bankType;

                    else if (field.name.startsWith("PlaceType")) 
                        fieldValue = contractor.bankPlaceType;

                    else if (field.name.startsWith("Place")) 
                        fieldValue = contractor.bankPlace;

                    else if (field.name.startsWith("Account")) 
                        fieldValue = contractor.account;

                    else if (field.name.startsWith("BIC")) 
                    {
                        // The BIC field keeps the code in defaultValue and the bank name in
                        // caption. continue skips the shared assignment below, which would
                        // otherwise overwrite defaultValue.
                        field.defaultValue = contractor.bic;
                        field.caption = contractor.bankName; 
                        continue;
                    }
                    
                    else if (field.name.startsWith("Email")) 
                        fieldValue = contractor.email;

                    else if (field.name.startsWith("Phone")) 
                        fieldValue = contractor.phone;

                    else if (field.name.startsWith("IsBudget")) 
                    {
                        // Encodes the boolean for the switch: true gives "1", false gives "0".
                        fieldValue = contractor.isBudget ? "1" : "0";
                    } 
                    else
                        continue;
                    

            }
            // Reached only by fields matched above; unmatched ones left through continue.
            field.defaultValue = fieldValue;
        }

    }
    
    
   /**
    * Reverse of the fill routine: does nothing when there are no contractors. Otherwise common
    * field values go to the first contractor only, and suffixed requisites fields go to the
    * contractor whose bankRecordId equals their group name.
    */
   private void syncContractorsFieldsWithFormData(Map<String, BaseField> fieldsMap, ContractorsGroup contractorsGroup)
   {      
       if (contractorsGroup.contractors.isEmpty())
           return;

       for(BaseField field : fieldsMap.values()) 
       {
           GroupField ownerGroup = field.group;           
           if("CommonFields".equals(ownerGroup.getName())) 
           {   
               switch(field.name) 
               {
                   case "NameShort":
                       String nameShort = field.defaultValue;
                       // A null first contractor drops the value without error.
                       Contractor firstContractor = contractorsGroup.getFirstContractor();
                       if (firstContractor != null)                            
                           firstContractor.nameShort = nameShort;
                       break;
                       
                   case "INN":
                       String inn = field.defaultValue;
                       firstContractor = contractorsGroup.getFirstContractor();
                       if (firstContractor != null)                            
                            firstContractor.inn = inn;
                        break;
                       
                   case "KPP":
                        String kpp = field.defaultValue;
                        firstContractor = contractorsGroup.getFirstContractor();
                        if (firstContractor != null)                            
                            firstContractor.fiscalReasonCode = kpp;
                        break;
                       
                   case "LegalAddress":
                        String legalAddress = field.defaultValue;
                        firstContractor = contractorsGroup.getFirstContractor();
                        if (firstContractor != null)                            
                            firstContractor.legalAddress = legalAddress;
                       break;

                   default:
                       continue;
               }
           }
           else 
           {                              
                   Contractor contractor = findById(contractorsGroup, ownerGroup.getName());
                   if (contractor == null) 
                       continue;

                   String fieldValue = field.defaultValue;
                   
                   if (field.name.startsWith("CorrAccount")) 
                       contractor.corrAccount = fieldValue;

                   else if (field.name.startsWith("BankType")) 
                       contractor.bankType = fieldValue;

                   else if (field.name.startsWith("PlaceType")) 
                       contractor.bankPlaceType = fieldValue;

                   else if (field.name.startsWith("Place")) 
                       contractor.bankPlace = fieldValue;

                   else if (field.name.startsWith("Account")) 
                       contractor.account = fieldValue;

                   else if (field.name.startsWith("BIC")) 
                   {
                       contractor.bic = fieldValue;
                       // The bank name returns from the field caption, where the fill routine
                       // stored it.
                       contractor.bankName = field.caption; 
                       
                   } else if (field.name.startsWith("Email")) 
                       contractor.email = fieldValue;

                   else if (field.name.startsWith("Phone")) 
                       contractor.phone = fieldValue;

                   else if (field.name.startsWith("IsBudget")) 
                   {
                       // Only the exact string "1" gives true; "0", null or any other text gives
                       // false.
                       contractor.isBudget = "1".equals(fieldValue) ? true : false;
                   }
           }
       }
   }    
    
    
       /**
        * Linear search by bankRecordId that returns the first match, or null when none match. It
        * calls equals on each record's id, so every contractor in the group needs a non-null
        * bankRecordId.
        */
       private Contractor findById (ContractorsGroup contractorsGroup, String findingId)
    {
       
        for(Contractor contractor : contractorsGroup.contractors) 
            if(contractor.bankRecordId.equals(findingId))
                return contractor;      
        
        return null;
    }          

}
