package com.galvorix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnonia.R;
import com.belnonia.fragments.commands_from_forget;

/**
 * The maintenance page of CommandDrawer: its button opens the command console
 * (commands_from_forget), where sync, clear, ping and the other upkeep commands run.
 */
public class Commands extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commands, container, false);
        view.findViewById(R.id.btn_open_commands).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), commands_from_forget.class)));
        return view;
    }
}
