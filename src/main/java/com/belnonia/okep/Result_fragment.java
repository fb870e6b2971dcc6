/*
 * Counts correct and wrong answers from the quiz's answer records and shows them, with total as
 * the record count and skipped fixed at "0", then offers a button back to the quiz list.
 */
package com.belnonia.okep;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnonia.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of an online quiz: correct, wrong and total counted from its answer records
 * (detailed_data); the server already holds them. "Try next" goes back to the quiz list.
 */
public class Result_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result, container, false);
        // These stay at zero if the arguments or "detailed_data" are missing or unparsable,
        // because the catch below swallows every exception.
        int total = 0, correct = 0, wrong = 0;
        Bundle args = getArguments();
        try {
            JSONArray answers = new JSONArray(args.getString("detailed_data"));
            // Total is set before the loop, so a record that fails to parse leaves total at the
            // full count while correct and wrong hold only the records before it.
            total = answers.length();
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                // Each record adds its 0/1 flags; records {1,0}, {0,1} and {1,0} give correct 2,
                // wrong 1, total 3.
                correct += answer.getInt("is_correct");
                wrong += answer.getInt("is_wrong");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.correct)).setText(String.valueOf(correct));
        ((TextView) view.findViewById(R.id.wrong)).setText(String.valueOf(wrong));
        ((TextView) view.findViewById(R.id.skipped)).setText("0");
        ((TextView) view.findViewById(R.id.total)).setText(String.valueOf(total));
        ((TextView) view.findViewById(R.id.try_new)).setText(R.string.try_next_quiz);
        view.findViewById(R.id.tryagain).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), QuizMain.class);
            // If QuizMain is already in the back stack, the activities above it are finished, so
            // the quiz and result screens are not kept under the list.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        });
        return view;
    }
}
