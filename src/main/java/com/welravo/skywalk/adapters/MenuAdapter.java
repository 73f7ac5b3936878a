/*
 * Shows a fixed menu as rows of a label and an icon. A tap passes the row's index to
 * MenuClickListener. Labels come from the caller's array and icons from iconResources at the same
 * index.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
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

import com.welravo.skywalk.R;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItem> {

    private Context context;
    private String[] menuItems;
    private MenuClickListener listener;
    /**
     * Parallel to menuItems by index, so label i shows icon i and the caller's labels must follow
     * this order. There are sixteen icons, so binding a row past the sixteenth label throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] iconResources = new int[]{
            R.drawable.ic_circular,
            R.drawable.ic_payment,
            R.drawable.ic_event_black_24dp,
            R.drawable.ic_collections_black_24dp,
            R.drawable.ic_attach_file_black_24dp,
            R.drawable.ic_newsletter,
            R.drawable.ic_positive_feedback,
            R.drawable.ic_speech_bubble,
            R.drawable.ic_story,
            R.drawable.ic_marks,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_calendar,
            R.drawable.ic_document,
            R.drawable.ic_bus,
            R.drawable.ic_local_library_black_24dp,
            R.drawable.ic_exit_to_app_black_24dp
    };

    public MenuAdapter(Context context, String[] menuItems, MenuClickListener listener) {
        this.context = context;
        this.menuItems = menuItems;
        this.listener = listener;

    }

    @NonNull
    @Override
    public MenuAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_menu_two, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.tx_menu_item.setText(menuItems[position]);
        holder.img_icons.setImageResource(iconResources[position]);
        // The index is stored as the tag so one handler shape serves every row; the listener
        // receives the position, not the label.
        holder.parent.setTag(position);

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.menuSelected((Integer) v.getTag());
            }
        });

    }

    @Override
    public int getItemCount() {
        return menuItems.length;
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private TextView tx_menu_item;
        private ImageView img_icons;
        private ConstraintLayout parent;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            tx_menu_item = itemView.findViewById(R.id.menu_name);
            img_icons = itemView.findViewById(R.id.icon_normal);
            // SRC_IN paints the icon in this fixed colour while keeping its shape. It is set once
            // per holder because every row uses the same tint.
            img_icons.setColorFilter(Color.parseColor("#FF10C0EE"), PorterDuff.Mode.SRC_IN);
            FontMaker.getInstance(context).MFont(tx_menu_item, 3);

        }
    }
}
