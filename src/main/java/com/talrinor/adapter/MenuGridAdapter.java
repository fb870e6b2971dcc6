/*
 * Binds menu tiles to a grid. Each item's icon, title and subtitle fill a card whose background is
 * drawn from the item's colour string. Taps are forwarded through the SetMenuItemOnClick callback
 * given to the constructor, with the tapped item looked up at click time. A static helper can also
 * recolour a drawable resource.
 */
package com.talrinor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class MenuGridAdapter extends RecyclerView.Adapter<MenuGridAdapter.MenuViewHolder> {

    Context mContext;
    ArrayList<MenuGridPojo> mList;
    SetMenuItemOnClick mSetMenuItemOnClick;

    /**
     * Implemented by the host screen to receive the tapped item.
     */
    public interface SetMenuItemOnClick {
        void menuOnClick(MenuGridPojo menuGridPojo);

    }

    public MenuGridAdapter(Context mContext, ArrayList<MenuGridPojo> mList, SetMenuItemOnClick mSetMenuItemOnClick) {
        this.mContext = mContext;
        this.mList = mList;
        this.mSetMenuItemOnClick = mSetMenuItemOnClick;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_menu_item, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        // getMenuIcon must be a drawable resource id; it is resolved through the adapter's
        // context.
        holder.menuIconIv.setImageDrawable(ContextCompat.getDrawable(mContext, mList.get(position).getMenuIcon()));
        holder.menuTitleTv.setText(mList.get(position).getMenuTitle());
        holder.menuSubTitleTv.setText(mList.get(position).getMenuSubTitle());
        // A new background drawable is built on every bind, so each tile gets its own colour.
        holder.menuLayout.setBackground(getGradientDrawable(mList.get(position).getMenuColor()));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so the callback gets the item that
                // this reused row currently shows.
                mSetMenuItemOnClick.menuOnClick(mList.get(holder.getAbsoluteAdapterPosition()));
            }
        });

    }



    // Rounded rectangle with a faint fill ("#19" alpha prefix) and a solid border of the same colour
    private GradientDrawable getGradientDrawable(String colorstring) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius 20 here and stroke width 4 below are raw pixels, not dp.
        gradientDrawable.setCornerRadius(20);
        // Input must be "#RRGGBB": "#F78A8A" becomes "#19F78A8A", an alpha of 0x19 (25 of 255,
        // about 10% opaque). A colour that already has 8 digits would grow to 10, which
        // Color.parseColor rejects with IllegalArgumentException.
        gradientDrawable.setColor(Color.parseColor(colorstring.replace("#", "#19")));
        gradientDrawable.setStroke(4, Color.parseColor(colorstring));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    public static Drawable changeDrawableColor(Context context, int icon, int newColor) {
        // mutate gives this drawable its own state, so the filter does not tint other uses of the
        // same resource.
        Drawable mDrawable = ContextCompat.getDrawable(context, icon).mutate();
        // SRC_IN keeps the icon's shape (its alpha) and replaces each visible pixel's colour with
        // newColor.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        mDrawable.setColorFilter(porterDuffColorFilter);
        return mDrawable;
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        LinearLayout menuLayout;
        ImageView menuIconIv;
        TextView menuTitleTv, menuSubTitleTv;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            menuLayout = itemView.findViewById(R.id.menuLayout);
            menuIconIv = itemView.findViewById(R.id.menuIconIv);
            menuTitleTv = itemView.findViewById(R.id.menuTitleTv);
            menuSubTitleTv = itemView.findViewById(R.id.menuSubTitleTv);
        }
    }
}
