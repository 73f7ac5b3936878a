/*
 * Shows a short set of shortcut tiles, each with a label from the given array and a white-tinted
 * icon. Tapping a tile opens EmptyActivity with an itemPosition extra chosen from the tile's
 * position.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.EmptyActivity;
import com.welravo.skywalk.R;

public class RecentMenuAdapter extends RecyclerView.Adapter<RecentMenuAdapter.MenuItem> {
    private String[] menuItems;
    /**
     * Four icons in tile order, so menuItems may hold at most four labels or iconResources[i]
     * throws.
     */
    private int[] iconResources={R.drawable.ic_attendence,R.drawable.ic_document,R.drawable.ic_calendar,R.drawable.ic_bus};
    private Context context;

    /**
     * The array is kept as given, not copied, and its length is the tile count.
     */
    public RecentMenuAdapter(Context context, String[] menuItems){
        this.menuItems=menuItems;
        this.context=context;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MenuItem(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_menu_one,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int i) {
        menuItem.tx_menu_item.setText(menuItems[i]);
        menuItem.img_icons.setImageResource(iconResources[i]);
        // The position is stored on the tag and read back at click time to choose the extra.
        menuItem.constraintLayout.setTag(i);
        menuItem.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 sends 16, position 1 sends 12, position 2 sends 11, and any other
                // position, including 3, sends 13; each case starts the same activity and differs
                // only in this number.
                switch ((int)view.getTag()){
                    case 0:{
                        Intent intent=new Intent(context, EmptyActivity.class);
                        intent.putExtra("itemPosition",16);
                        context.startActivity(intent);
                        break;
                    }
                    case 1:{
                        Intent intent=new Intent(context, EmptyActivity.class);
                        intent.putExtra("itemPosition",12);
                        context.startActivity(intent);
                        break;
                    }
                    case 2:{
                        Intent intent=new Intent(context, EmptyActivity.class);
                        intent.putExtra("itemPosition",11);
                        context.startActivity(intent);
                        break;
                    }
                    default:{
                        Intent intent=new Intent(context, EmptyActivity.class);
                        intent.putExtra("itemPosition",13);
                        context.startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.length;
    }

    class MenuItem extends RecyclerView.ViewHolder{
        private TextView tx_menu_item;
        private ImageView img_icons;
        ConstraintLayout constraintLayout;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            this.constraintLayout=itemView.findViewById(R.id.content_recent);
            this.tx_menu_item=itemView.findViewById(R.id.menu_name);
            this.img_icons=itemView.findViewById(R.id.icon_recents);
            // The white tint is set once per holder when it is made, so every icon later drawn
            // into this view shows white whatever its own colours.
            this.img_icons.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
        }
    }
}
