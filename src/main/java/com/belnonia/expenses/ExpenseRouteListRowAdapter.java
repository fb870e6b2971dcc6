package com.belnonia.expenses;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.R;

import java.util.ArrayList;

/**
 * Rows of the routes picked in ExpenseRoute, each with a remove icon that hands its position back
 * to the screen (which drops the route and its fare, then refreshes this adapter).
 */
public class ExpenseRouteListRowAdapter extends ArrayAdapter<String> {

    public interface RemoveItem {
        void RemoveItem(int pos);
    }

    private final Activity context;
    private final ArrayList<String> routes;
    private final RemoveItem removeItem;

    public ExpenseRouteListRowAdapter(Activity context, ArrayList<String> routes, RemoveItem removeItem) {
        super(context, R.layout.newlayoutitemfortour, routes);
        this.context = context;
        this.routes = routes;
        this.removeItem = removeItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view != null ? view : context.getLayoutInflater().inflate(R.layout.newlayoutitemfortour, parent, false);
        ((TextView) rowView.findViewById(R.id.txt1)).setText(routes.get(position));
        ImageView remove = rowView.findViewById(R.id.removeimg);
        remove.setOnClickListener(v -> removeItem.RemoveItem(position));
        return rowView;
    }
}
