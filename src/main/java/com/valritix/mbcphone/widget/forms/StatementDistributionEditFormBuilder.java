/*
 * Builds the edit form for a statement distribution document as a RecyclerView list of fields. It
 * converts the stored export period and format codes into display names for the form. buildForm
 * takes the document's "editForm" field groups, fills them from the document, and shows the first
 * group's fields through a LayoutTypeAdapter fed by a StatementDistributionFieldsListener.
 * syncStructureWithFormData reads the fields back from that adapter, so buildForm must have run
 * first.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.HashMap;
import java.util.TreeMap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import app.ui.list.LayoutTypeAdapter;
import listeners.FormAdapter;
import common.ExportCodeResources;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;

public class StatementDistributionEditFormBuilder extends EditFormBuilder {
	private StatementDistributionFieldsListener fieldsListener;

	public void buildForm(StatementDistribution document) {
		Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> pair =document.getFieldGroups("editForm");
		// Without "editForm" groups nothing is built, and the RecyclerView keeps no adapter.
		if (pair == null)
			return;
		syncFormDataWithStructure(pair.second, document);
		syncGroupData(pair.first.keySet());
		RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));
		fieldsListener = new StatementDistributionFieldsListener(recyclerView);
		LayoutTypeAdapter adapter = new LayoutTypeAdapter(3);
		adapter.fieldsSource = fieldsListener;
		// Only the first group's field list is shown, first in the TreeMap's key order; an empty
		// group map makes this index throw.
		adapter.setItems2(pair.first.values().toArray(new List[0])[0]);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void syncFormDataWithStructure(Map<String, BaseField> fieldMap,
											 BaseStructure document) {
		super.syncFormDataWithStructure(fieldMap, document);
		BaseField field;
		// A missing code becomes "", leaving the matching display field empty rather than looking
		// up a name.
		String value = FormUtils.toStringOrDefault(document.getMetaField("ExportPeriodCode").value,
				"");
		field = fieldMap.get("ExportPeriod");
		field.defaultValue = "";
		if (!TextUtils.isEmpty(value))
			field.defaultValue = getString(ExportCodeResources.getPeriodNameRes(value));
		value = FormUtils.toStringOrDefault(document.getMetaField("ExportFormatCode").value,
				"");
		field = fieldMap.get("ExportFormat");
		field.defaultValue = "";
		if (!TextUtils.isEmpty(value))
			field.defaultValue = getString(ExportCodeResources.getFormatNameRes(value));
	}

	@Override
	public void syncStructureWithFormData(BaseStructure document) {
		super.syncStructureWithFormData(document);
		FormAdapter adapter = (FormAdapter) ((RecyclerView) formView.findViewById(ViewIds.recyclerView)).getAdapter();
		Map<String, BaseField> fieldMap = adapter.getFieldsMap();
		// The codes are written back from the "ExportPeriodCode" and "ExportFormatCode" fields;
		// the name fields filled above are only for display.
		document.setFieldValue(fieldMap.get("ExportPeriodCode").defaultValue,
				"ExportPeriodCode");
		document.setFieldValue(fieldMap.get("ExportFormatCode").defaultValue,
				"ExportFormatCode");
	}

	/**
	 * Resolves a string resource through the form view's context, or returns null when no form
	 * view is set.
	 */
	private String getString(int stringId) {
		return formView != null ? ResourceStrings.getString(formView.getContext(), stringId) :
				null;
	}

	/**
	 * Null until buildForm has run with field groups present.
	 */
	public StatementDistributionFieldsListener getFieldsListener() {
		return fieldsListener;
	}
}
