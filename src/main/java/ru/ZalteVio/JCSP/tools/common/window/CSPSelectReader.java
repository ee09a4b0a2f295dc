package ru.ZalteVio.JCSP.tools.common.window;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.widget.field.ItemClickListener;
import ru.alrotia.JCSP.databinding.FragmentCspSelectReaderBinding;

/**
 * The provider's reader choice: one row for each reader, or for each applet on a reader, from
 * the READER_INFO list; the first row is chosen until the user picks another. OK answers the
 * provider with RESULT 0 and DATA {reader index, applet index (-1 for none)}; Cancel answers
 * RESULT 1. With no readers TEXT_FOR_EMPTY is shown and only Cancel works.
 */
public class CSPSelectReader extends CSPDialog {
    private final String header;
    private final String textForEmpty;
    private final List<ReaderItem> items = new ArrayList<>();
    private ReaderItem selected;

    public CSPSelectReader(String header, String text, String textForEmpty, List<ReaderInfo> readerInfo, int max) {
        super(DialogConstants.DIALOG_SELECT_READER, text, max, true);
        this.header = header;
        this.textForEmpty = textForEmpty;
        if (readerInfo != null) {
            for (int i = 0; i < readerInfo.size(); i++) {
                ReaderInfo reader = readerInfo.get(i);
                if (reader.applets.length == 0) {
                    items.add(new ReaderItem(reader.name, i, -1));
                }
                for (int j = 0; j < reader.applets.length; j++) {
                    items.add(new ReaderItem(reader.name + " " + reader.applets[j], i, j));
                }
            }
        }
        selected = items.isEmpty() ? null : items.get(0);
    }

    /** Takes the reader chosen now. */
    @Override
    public void fill() {
        Dialog dialog = getDialog();
        if (dialog != null && selected != null) {
            onOkClicked(this, dialog, AlertDialog.BUTTON_POSITIVE);
        }
    }

    @Override
    public CharSequence getDialogTitle() {
        return header != null ? header : super.getDialogTitle();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentCspSelectReaderBinding binding = FragmentCspSelectReaderBinding.inflate(requireActivity().getLayoutInflater());
        binding.tvText.setText(userMessage);
        binding.tvReader.setAdapter(new ReaderArrayAdapter(requireContext(), items));
        binding.tvReader.setOnItemClickListener(new ItemClickListener(1, this));
        if (selected != null) {
            binding.tvReader.setText(selected.getCommonDescription(), false);
        } else {
            binding.tvServiceMessage.setText(textForEmpty);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(getDialogTitle())
                .setView(binding.getRoot())
                .setNegativeButton(android.R.string.cancel, new SelectReaderClickListener(this, 1));
        if (selected != null) {
            builder.setPositiveButton(android.R.string.ok, new SelectReaderClickListener(this, 0));
        }
        return builder.create();
    }

    /** A row picked in the reader list. */
    public static void onReaderPicked(CSPSelectReader dialog, AdapterView<?> adapterView, View view, int position, long id) {
        dialog.selected = (ReaderItem) adapterView.getItemAtPosition(position);
    }

    static void onOkClicked(CSPSelectReader dialog, DialogInterface dialogInterface, int which) {
        ReaderItem item = dialog.selected;
        dialog.endDialog(DialogConstants.RESULT_OK, new int[]{item.getReaderIndex(), item.getAppletIndex()});
    }

    static void onCancelClicked(CSPSelectReader dialog, DialogInterface dialogInterface, int which) {
        dialog.endDialog(DialogConstants.RESULT_CANCEL, null);
    }
}
