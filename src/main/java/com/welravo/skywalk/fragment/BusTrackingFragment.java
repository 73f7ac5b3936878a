/*
 * Inflates the bus tracking layout and returns it unchanged. addData builds a progress dialog from
 * the host activity and shows it.
 */
package com.welravo.skywalk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravo.skywalk.R;
import com.welravo.skywalk.utils.DialogModel;

/**
 * Bus Tracking Fragment
 */
public class BusTrackingFragment extends Fragment {
    Dialog progressDialog;
    DialogModel dialogModel;

    public BusTrackingFragment() {
        // Required empty public constructor
    }
    /**
     * Both arguments are ignored; each call returns a fresh fragment with no arguments Bundle.
     */
    public static BusTrackingFragment newInstance(String param1, int param2) {
        return new BusTrackingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogModel = new DialogModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initComponents(inflater.inflate(R.layout.fragment_bus_tracking, container, false));
    }

    View initComponents(View view) {
        return view;
    }

    void changeFont() {

    }

    void addData() {
        // Needs an attached activity, because getActivity supplies the dialog's context; a new
        // dialog is built on each call.
        progressDialog = dialogModel.initDialog(getActivity());
        progressDialog.show();

    }
}
