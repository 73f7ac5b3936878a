/*
 * Shows a placeholder screen stating that a named section has no data. newInstance stores the
 * section name in the arguments bundle, onCreate reads it back, and onCreateView styles both
 * labels and puts the lowercased name into the second label's text.
 */
package com.welravo.skywalk.fragment.student;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravo.skywalk.R;
import com.welravo.skywalk.utils.FontMaker;

public class NoDataFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Holds the two labels in a fixed order: index 0 takes the headline and index 1 the
     * section-specific line.
     */
    TextView[] textViews;
    private String sectionName;


    public NoDataFragment() {
    }

    /**
     * The name goes into the arguments bundle because Android restores arguments when it
     * re-creates the fragment, which a constructor field would not survive.
     */
    public static NoDataFragment newInstance(String sectionName) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, sectionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sectionName = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_data, container, false);
        // Filled before changeFont runs, because changeFont reads both entries by index.
        textViews = new TextView[]{
                view.findViewById(R.id.tx_label_no_one),
                view.findViewById(R.id.tx_label_no_two)
        };
        changeFont();
        return view;
    }

    void changeFont() {
        for (TextView textView : textViews) {
            FontMaker.getInstance(getActivity()).MFont(textView, 3);
        }

        // Uses the general no-data headline, which does not depend on the section.
        textViews[0].setText(getString(R.string.error_no_data_screen));

        // sectionName is set only from arguments. This assumes creation through newInstance with a
        // non-null value, because toLowerCase on null throws.
        textViews[1].setText(getString(R.string.error_no_data_screen_sub, sectionName.toLowerCase()));
    }
}
