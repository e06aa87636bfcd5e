/*
 * Binds UserProfile entries into two layouts, chosen by each profile's getType. Type 0 is a
 * friend-application row with avatar, nickname, company and position. Type 1 is an empty-result
 * row that only shows a fixed icon. Each view is inflated once per type, and its holder is kept in
 * the view's tag for reuse. Avatars go through the shared image loader with circular rounded
 * options and auth parameters appended to the referer.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.order.UserProfile;

public class FriendApplyAdapter extends TechBaseAdapter<UserProfile> {

    protected class FriendApplyViewHolder {
        protected ImageView icon;
        protected TextView  name;
        protected TextView  company;
        protected TextView  position;

        /**
         * For type 1 only icon is looked up. The text fields stay null, and getRowView never
         * touches them for that type.
         */
        public FriendApplyViewHolder (View convertView, int type) {
            icon = (ImageView) convertView.findViewById(R.id.icon);

            switch (type) {
                case 0:
                    name = (TextView) convertView.findViewById(R.id.name);
                    company = (TextView) convertView.findViewById(R.id.com);
                    position = (TextView) convertView.findViewById(R.id.pos);
                    break;

            }
        }
    }

    public FriendApplyAdapter (Context context) {
        super(context);
        // Two row types, 0 and 1, matching the cases in getRowView.
        viewTypeCount = 2;
    }

    @Override
    public int getRowType (int position) {
        return items.get(position).getType();
    }

    @Override
    public View getRowView (int type, int position, View convertView) {
        FriendApplyViewHolder holder = null;

        if (null == convertView) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_friends_apply, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_search_nothing, null);
                    break;
            }

            holder = new FriendApplyViewHolder(convertView, type);
            convertView.setTag(holder);
        }
        else {
            holder = (FriendApplyViewHolder) convertView.getTag();
        }

        // Binding switches on type, not on the view, so a reused view must have been built for the
        // same type for the holder's fields to exist.
        switch (type) {
            case 0:
                UserProfile user = items.get(position);

                String icon = user.getAvatarUrl();
                AppConfig.getImageLoader().display(holder.icon, icon
                        , TechManager.newRoundedCircleOptions().setReferer(ApiConfig.appendAuthParams(icon))
                                .setUrl("id:2130903122")
                                .setTag(icon).build());

                holder.name.setText(user.getNickname());
                holder.company.setText(user.getCompanyName());
                holder.position.setText(user.getPosition());
                break;

            case 1:
                // The empty row loads a fixed image reference and reads no profile data.
                AppConfig.getImageLoader().display(holder.icon, "id:2130903157");
                break;
        }

        return convertView;
    }

}
