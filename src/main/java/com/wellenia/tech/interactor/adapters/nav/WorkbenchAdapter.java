/*
 * Grid adapter for workbench tiles. Each new tile view inflates one layout and keeps its icon,
 * label and badge views in a holder on the view's tag, and every call rebinds them from the item
 * at that position. The badge shows the item's count only when its state is 1 and the count is
 * positive.
 */
package com.wellenia.tech.interactor.adapters.nav;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.models.order.WorkbenchItem;

public class WorkbenchAdapter extends TechBaseAdapter<WorkbenchItem>{

    public WorkbenchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getRowView(int viewType, int position, View convertView) {
        WorkbenchViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_row_workbench, null);
            // The holder constructor takes the views in the order icon, label, badge, so the text
            // view R.id.num becomes the badge.
            holder = new WorkbenchViewHolder(
                    (ImageView)convertView.findViewById(R.id.icon),
                    (TextView)convertView.findViewById(R.id.text),
                    (TextView)convertView.findViewById(R.id.num)
            );
            convertView.setTag(holder);
        } else {
            holder = (WorkbenchViewHolder)convertView.getTag();
        }
        WorkbenchItem item = items.get(position);
        // The item's icon URI serves as the image loader's address for the tile icon.
        AppConfig.getImageLoader().display(holder.icon, item.getIconUri());
        // badge
        if (1 == item.getState()) {
            // Example: state 1 with count 4 shows "4", while state 1 with count 0, or any other
            // state, hides the badge. Each branch sets visibility explicitly because a recycled
            // view may still show a previous tile's badge.
            if (item.getCount() > 0) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(""+item.getCount());
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        holder.label.setText(item.getName());
        return convertView;
    }


    protected class WorkbenchViewHolder {
        protected TextView label, badge;
        protected ImageView icon;

        WorkbenchViewHolder(ImageView icon, TextView label, TextView badge) {
            this.badge = badge;
            this.label = label;
            this.icon = icon;
        }

    }
}
