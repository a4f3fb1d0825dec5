/*
 * Bottom sheet that records one page entry of a daily class update: a page number, the selected
 * paragraphs, the activities done and an optional remark. onCreateView fills a spinner with 300
 * page labels and a five-column grid with ten paragraph items. The save button calls isValidData
 * to collect the selections into fields. On success it appends one map with keys page, para,
 * activity and remark to AddDailyClassUpdateActivity.mPages, refreshes that activity's adapter and
 * dismisses the sheet.
 */
package com.belveria.apps.codegenius.piradius_pro.cms;

import adapter_cms.RvAdapterParagraphsSelection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belveria.apps.codegenius.piradius_pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageSelectionFrag extends BottomSheetDialogFragment {

    View itemView;
    Spinner spin_pages;
    RecyclerView rv_paragraphs;
    Button btn_save_parag_data;
    List<String> pagesList = new ArrayList<>();
    ArrayList<HashMap<String, String>> paragList = new ArrayList<>();
    RvAdapterParagraphsSelection rvParagraphAdapter;
    /**
     * Values gathered by isValidData and read by the save handler; activity keeps a trailing ", "
     * until the save handler trims it.
     */
    String PAGE_NAME, Paragraphs = "", activity = "", REMARK;
    CheckBox cb_reading, cb_writing, cb_dictation, cb_excercise, cb_test, cb_other;
    EditText et_any_remark;

    public static PageSelectionFrag getInstance() {
        return new PageSelectionFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        itemView = inflater.inflate(R.layout.fragment_page_selection, container, false);

        FindView();

        spin_pages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "Select Page" prompt, so choosing it leaves PAGE_NAME unchanged;
                // PAGE_NAME stays null until a real page is picked.
                if (i > 0) {
                    PAGE_NAME = pagesList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_save_parag_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isValidData()) {
                    // Drops the trailing ", " left by isValidData. For example, two checked boxes
                    // labelled A and B give "A, B, ", which becomes "A, B".
                    if (activity != null && activity.length() > 0) {
                        activity = activity.substring(0, activity.length() - 2);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("page", PAGE_NAME);
                    map.put("para", Paragraphs);
                    map.put("activity", activity);
                    map.put("remark", REMARK);
                    AddDailyClassUpdateActivity.mPages.add(map);
                    AddDailyClassUpdateActivity.rvPageAdapter.notifyDataSetChanged();
                    dismiss();
                }
            }
        });

        pagesList.add("Select Page");
        // Labels run from "Page Number - 1" to "Page Number - 300" after the prompt at index 0, so
        // spinner index i maps to page i.
        for (int i = 1; i < 301; i++) {
            pagesList.add("Page Number - " + i);
        }
        ArrayAdapter pageAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, pagesList);
        spin_pages.setAdapter(pageAdapter);

        paragList.clear();
        // Ten paragraph entries, "Para-1" to "Para-10", laid out five per row by the grid below.
        for (int i = 1; i < 11; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Para", "Para-" + i);
            paragList.add(map);
        }
        rv_paragraphs.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_paragraphs.setNestedScrollingEnabled(false);
        rv_paragraphs.setItemAnimator(new DefaultItemAnimator());
        rvParagraphAdapter = new RvAdapterParagraphsSelection(getActivity(), paragList, 0);
        rv_paragraphs.setAdapter(rvParagraphAdapter);

        return itemView;
    }

    /**
     * Only the page is required; paragraphs, activities and remark may all be empty. Paragraphs
     * and activity are rebuilt from scratch on each call, so a repeated save attempt does not
     * append to earlier values.
     */
    private boolean isValidData() {
        if (PAGE_NAME == null) {
            Toast.makeText(getActivity(), "Please select page", Toast.LENGTH_SHORT).show();
            return false;
        }
        Paragraphs = "";
        for (int i = 0; i < paragList.size(); i++) {
            // Selection is read from each map's "selected" entry. Boolean.valueOf returns false
            // for a missing entry, so unselected paragraphs are skipped. Selected names are joined
            // with '#': Para-2 and Para-5 give "Para-2#Para-5".
            boolean isSelected = Boolean.valueOf(paragList.get(i).get("selected"));
            if (isSelected) {
                if (Paragraphs.isEmpty()) {
                    Paragraphs = paragList.get(i).get("Para");
                } else {
                    Paragraphs += "#" + paragList.get(i).get("Para");
                }
            }
        }
        activity = "";
        // Each checked box appends its label followed by ", ", in the fixed order of the checks
        // below.
        if (cb_reading.isChecked()) {
            String mReading = cb_reading.getText().toString();
            activity += mReading + ", ";
        }
        if (cb_writing.isChecked()) {
            String mWriting = cb_writing.getText().toString();
            activity += mWriting + ", ";
        }
        if (cb_dictation.isChecked()) {
            String mDictation = cb_dictation.getText().toString();
            activity += mDictation + ", ";
        }
        if (cb_excercise.isChecked()) {
            String mExcercise = cb_excercise.getText().toString();
            activity += mExcercise + ", ";
        }
        if (cb_test.isChecked()) {
            String mTest = cb_test.getText().toString();
            activity += mTest + ", ";
        }
        if (cb_other.isChecked()) {
            String mOther = cb_other.getText().toString();
            activity += mOther + ", ";
        }

        REMARK = et_any_remark.getText().toString().trim();
        return true;
    }

    private void FindView() {
        spin_pages = itemView.findViewById(R.id.spin_pages);
        rv_paragraphs = itemView.findViewById(R.id.rv_paragraphs);
        btn_save_parag_data = itemView.findViewById(R.id.btn_save_parag_data);
        cb_reading = itemView.findViewById(R.id.cb_reading);
        cb_writing = itemView.findViewById(R.id.cb_writing);
        cb_dictation = itemView.findViewById(R.id.cb_dictation);
        cb_excercise = itemView.findViewById(R.id.cb_excercise);
        cb_test = itemView.findViewById(R.id.cb_test);
        cb_other = itemView.findViewById(R.id.cb_other);
        et_any_remark = itemView.findViewById(R.id.et_any_remark);
    }
}
