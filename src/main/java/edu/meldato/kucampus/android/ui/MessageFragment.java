/*
 * Shows one entry of DataStore.pagermessages as a page. onCreate reads the page index from the
 * "position" argument, and onCreateView uses it to fill the title prefix, title, creation time and
 * HTML body.
 */
package edu.meldato.kucampus.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.model.Message;
import edu.meldato.kucampus.android.util.DataStore;

public class MessageFragment extends Fragment {

    int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, the page falls back to index 1.
        position = getArguments() != null ? getArguments().getInt("position") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pagerView = inflater.inflate(R.layout.myclasses_home_pagercontent, container, false);

        Message message = DataStore.pagermessages.get(position);

        TextView titlePrefix = (TextView) pagerView.findViewById(R.id.txtDialogTitlePrefix);
        TextView title = (TextView) pagerView.findViewById(R.id.txtDialogTitle);
        TextView time = (TextView) pagerView.findViewById(R.id.txtDialogTime);
        TextView body = (TextView) pagerView.findViewById(R.id.txtDialogBody);

        // The prefix gets ": " appended, so "Note" becomes "Note: "; String.valueOf turns a null
        // prefix into the text "null".
        titlePrefix.setText(new StringBuilder(String.valueOf(message.titlePrefix)).append(": ").toString());
        title.setText(message.title);
        // In this pattern kk is the hour of day counted from 1 to 24, shown with two digits.
        time.setText(DateFormat.format("MMM dd, yyyy kk:mm", message.messageDateCreated));
        body.setText(Html.fromHtml(message.body));

        // Needed so a long body can scroll inside its own TextView.
        body.setMovementMethod(ScrollingMovementMethod.getInstance());

        return pagerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only defers to the superclass; the fragment adds no work at this stage.
        super.onActivityCreated(savedInstanceState);
    }

}
