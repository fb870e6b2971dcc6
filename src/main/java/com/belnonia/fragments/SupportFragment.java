package com.belnonia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnonia.R;
import com.belnonia.supportticket.MyTickets;
import com.belnonia.supportticket.bot.MainActivityBot;

/**
 * "Support &amp; Feedback" of FAQ_Drawer (any "set" other than FAQ): leads to the support tickets
 * (MyTickets, where a ticket is raised or followed) and to the help bot (MainActivityBot).
 */
public class SupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_fragment, container, false);
        view.findViewById(R.id.my_tickets).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyTickets.class)));
        view.findViewById(R.id.chat_bot).setOnClickListener(v -> startActivity(new Intent(getActivity(), MainActivityBot.class)));
        return view;
    }
}
