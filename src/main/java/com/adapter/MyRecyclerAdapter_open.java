/*
 * Binds each DoctorToDo into a client card and routes its two touch targets. The card body opens
 * AddClientActivity for that client, and the menu button opens a PopupMenu whose items start the
 * family, investment, investment report, target or secondary-sales screen with the client's id and
 * name. The list can be swapped through setArr. The last menu shown is kept so that
 * onActivityDestroy can dismiss it together with the host.
 */
package com.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AssociateMelveroDoctorSales;
import com.belnonia.DoctorToDo;
import com.belnonia.MyFamily;
import com.belnonia.R;
import com.reports.DoctorInvestmentReport;
import com.reports.doc_product.DoctorWiseTargetActivity;

import java.util.ArrayList;

/**
 * The client (doctor) cards of the client lists: name, speciality, category, city and this
 * month's visits against the visit frequency. A tap on a client opens it for editing in
 * AddClientActivity (extras DrId, is_active), a team member's too (a manager edits his team's doctors). The card's
 * menu opens the doctor's family, investment, investment report, target and secondary sales.
 */
public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.ClientHolder> {
    private final AppCompatActivity activity;
    private ArrayList<DoctorToDo> arr;
    private boolean isTeam;
    /**
     * Only the most recently opened popup is kept, so an earlier one can no longer be reached for
     * dismissal.
     */
    private PopupMenu menu;

    public MyRecyclerAdapter_open(AppCompatActivity activity, ArrayList<DoctorToDo> arr) {
        this.activity = activity;
        this.arr = arr;
    }

    public void setArr(ArrayList<DoctorToDo> arr) {
        // This replaces the list without a change notice, so the caller has to refresh the view.
        this.arr = arr;
    }

    public void setIsTeam(boolean isTeam) {
        this.isTeam = isTeam;
    }

    /** Closes the card menu left open when the host goes away. */
    public void onActivityDestroy() {
        if (menu != null) menu.dismiss();
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return arr == null ? 0 : arr.size();
    }

    @Override
    public ClientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClientHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.client_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ClientHolder holder, int position) {
        DoctorToDo client = arr.get(position);
        holder.name.setText(client.getName());
        holder.speciality.setText(client.getSpeciality());
        holder.category.setText(client.getCategory());
        holder.city.setText(client.getCity());
        // A negative visit frequency is shown as 0; for example, 2 visits with a frequency of -1
        // fill the string with 2 and 0.
        holder.visits.setText(activity.getString(R.string.visits_of_frequency, client.getCnt(), Math.max(client.getVf_count(), 0)));
        holder.occasion.setVisibility(client.isBirthday() || client.isAnniversary() ? View.VISIBLE : View.GONE);
        // The label text is set even when the label is hidden, and when both occasions fall today
        // the birthday text wins.
        holder.occasion.setText(client.isBirthday() ? R.string.birthday_today : R.string.anniversary_today);
    }

    class ClientHolder extends RecyclerView.ViewHolder {
        final TextView name, speciality, category, city, visits, occasion;

        ClientHolder(View view) {
            super(view);
            name = view.findViewById(R.id.client_name);
            speciality = view.findViewById(R.id.client_speciality);
            category = view.findViewById(R.id.client_category);
            city = view.findViewById(R.id.client_city);
            visits = view.findViewById(R.id.client_visits);
            occasion = view.findViewById(R.id.client_occasion);
            view.setOnClickListener(v -> {
                // Taps on a row that is being removed or is not yet laid out report no position
                // and are ignored.
                if (getAdapterPosition() < 0) return;
                DoctorToDo client = arr.get(getAdapterPosition());
                activity.startActivity(new Intent(activity, AddClientActivity.class)
                        .putExtra("DrId", client.getClient_id()).putExtra("is_active", client.getIsActive()));
            });
            view.findViewById(R.id.client_menu).setOnClickListener(v -> {
                if (getAdapterPosition() < 0) return;
                DoctorToDo client = arr.get(getAdapterPosition());
                // A fresh PopupMenu anchored to the menu button is built on each press and
                // replaces the stored one.
                menu = new PopupMenu(activity, v);
                menu.inflate(R.menu.client_card_menu);
                menu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.client_sales) {
                        // The secondary-sales screen gets its own extras: the client id as
                        // outlet_id, an editable flag and outlet type "0".
                        activity.startActivity(new Intent(activity, AssociateMelveroDoctorSales.class).putExtra("outlet_id", client.getClient_id())
                                .putExtra("client_name", client.getName()).putExtra("isEditable", true).putExtra("outlet_type_id", "0"));
                        return true;
                    }
                    // Any item other than family, investment or investment report falls through to
                    // the doctor-wise target screen.
                    Class<?> screen = item.getItemId() == R.id.client_family ? MyFamily.class
                            : item.getItemId() == R.id.client_investment ? DoctorInvestmentDetails.class
                            : item.getItemId() == R.id.client_investment_report ? DoctorInvestmentReport.class
                            : DoctorWiseTargetActivity.class;
                    // Each of these screens gets the same client_id and client_name extras.
                    activity.startActivity(new Intent(activity, screen)
                            .putExtra("client_id", client.getClient_id()).putExtra("client_name", client.getName()));
                    return true;
                });
                menu.show();
            });
        }
    }
}
