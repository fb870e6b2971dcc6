package com.belnonia;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** A manager (mgr1, who supervises employee 101) signed in, and the steps the approval screens share. */
public abstract class ApprovalTestBase extends AppTest {
    /** The dashboard the manager's sign-in hands on to. */
    protected Intent home;

    @Before
    public void signInManager() throws InterruptedException {
        home = logIn("mgr1");
    }

    /** The server's session of that user (what its sign-in brings): a test sets a flag there, then signs in again. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> serverSession(String user) {
        return (Map<String, Object>) backend.find("employee", "username", user).get("session");
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    /** From the dashboard home (a signed-in manager's), the Approval tile, then the kind titled title: the screen it starts. */
    protected static Intent approvals(Intent home, int title) {
        Activity kinds = openTile(home, "Approval", com.belnonia.approval.ApprovalDashboard.class);
        RecyclerView grid = kinds.findViewById(R.id.approvalDashRv);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 1600);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View kind = grid.findViewHolderForAdapterPosition(i).itemView;
            if (((android.widget.TextView) kind.findViewById(R.id.titleItem)).getText().toString().equals(kinds.getString(title))) kind.performClick();
        }
        return shadowOf(kinds).getNextStartedActivity();
    }

    /** From the dashboard's Admin tile, the team list: taps the first team member and picks option on its pop-up; the console. */
    protected static com.adapter.AdminDrawer team(Intent home, int option) throws InterruptedException {
        com.adapter.AdminDrawer console = openTile(home, "Admin", com.adapter.AdminDrawer.class);
        RecyclerView team = fragment(console, com.belnonia.fragments.Supervised_Emp_List.class).getView().findViewById(R.id.cardList);
        await(() -> rows(team) > 0);
        tick(team, 0, ROW);
        Dialog popUp = ShadowDialog.getLatestDialog();
        popUp.findViewById(option).performClick();
        popUp.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return console;
    }

    protected static int rows(RecyclerView list) {
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** tick on the row itself rather than a view in it. */
    protected static final int ROW = 0;

    /** Lays the list out and taps the view checkId in the row (ROW: the row). */
    protected static void tick(RecyclerView list, int position, int checkId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        (checkId == ROW ? holder.itemView : holder.itemView.findViewById(checkId)).performClick();
    }

    /** Presses "yes" on the confirmation dialog in front. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ticks the row on the tab's list and presses Accept, then Yes, the stand-in answering only once the device has
     * turned: the tab's list on the turned screen.
     */
    protected <T extends Fragment> RecyclerView acceptWhileTurning(ActivityController<? extends FragmentActivity> screen, Class<T> tab, int position) {
        View shown = fragment(screen.get(), tab).getView();
        tick(shown.findViewById(R.id.recyclerView), position, R.id.checkBox);
        shown.findViewById(R.id.acceptBtn).performClick();
        synchronized (backend) {   // the stand-in answers only once the device has turned
            confirm();
            screen.recreate();
        }
        return fragment(screen.get(), tab).getView().findViewById(R.id.recyclerView);
    }

    /** The message of the dialog in front. */
    protected static String dialogMessage() {
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    protected Map<String, Object> row(String table, String id) {
        return backend.find(table, "id", id);
    }
}
