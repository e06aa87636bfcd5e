/*
 * Lists friend records in three layouts, chosen by each FriendInfo's getViewType. Type 0 is a
 * person record with a status label or an action button, type 1 is an add-friend entry, and type 2
 * is an empty-result row. Person rows fetch a brief UserInfo by uid from a PersonStore and pass it
 * to bindFriendRecord only when the brief is complete. When the record's status is 0 and a
 * listener is set, the action button gets a FriendRecordClickListener that sends the person's key
 * back through that listener. Other statuses show the record's status text instead of the button.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

public class FriendRecordAdapter extends TechBaseAdapter<FriendInfo> {

    /**
     * Set through setListener. bindFriendRecord attaches the action handler only while this is
     * non-null, and the handler reads it when clicked.
     */
    UiCallbacks.ModelCallback listener;

    /**
     * Only type 0 looks up status and action. For type 2, name points at the view with id txt in
     * the empty-result layout.
     */
    protected class FriendRecordViewHolder {
        protected ImageView icon;
        protected TextView  name;
        protected TextView  company;
        protected TextView  position;

        protected TextView  status;
        protected TextView  action;

        public FriendRecordViewHolder (View convertView, int type) {
            icon = (ImageView) convertView.findViewById(R.id.icon);

            switch (type) {
                case 0:
                    name = (TextView) convertView.findViewById(R.id.name);
                    company = (TextView) convertView.findViewById(R.id.com);
                    position = (TextView) convertView.findViewById(R.id.pos);

                    status = (TextView) convertView.findViewById(R.id.status);
                    action = (TextView) convertView.findViewById(R.id.action);
                    break;

                case 1:
                    name = (TextView) convertView.findViewById(R.id.name);
                    break;

                case 2:
                    name = (TextView) convertView.findViewById(R.id.txt);
                    break;

            }
        }
    }

    public void setListener (UiCallbacks.ModelCallback listener) {
        this.listener = listener;
    }

    public FriendRecordAdapter (Context context) {
        super(context);
        // Three row types, 0 through 2.
        viewTypeCount = 3;
    }

    @Override
    public int getRowType (int position) {
        return items.get(position).getViewType();
    }

    @Override
    public View getRowView (int type, int position, View convertView) {
        FriendRecordViewHolder holder = null;

        if (null == convertView) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_friends_record, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_friends_add, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_row_search_nothing, null);
                    break;
            }

            holder = new FriendRecordViewHolder(convertView, type);
            convertView.setTag(holder);
        }
        else {
            holder = (FriendRecordViewHolder) convertView.getTag();
        }

        switch (type) {
            case 0:
                FriendInfo friend = items.get(position);
                PersonStore store = new PersonStore();
                UserInfo user = store.getPersonBrief(friend.get_uid());
                // When the person brief is incomplete, binding is skipped and the row is cleared
                // so a recycled view does not keep the previous row's contents.
                if (!user.isIncomplete())
                    bindFriendRecord(holder, user, friend);
                else {
                    holder.name.setText("");
                    holder.company.setText("");
                    AppConfig.getImageLoader().display(holder.icon, "id:2130903122");
                    holder.action.setOnClickListener(null);
                    holder.action.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                }

                break;

            case 1:
                // The add-friend row's text and icon are fixed, and its item supplies only the
                // type.
                holder.name.setText(AppConfig.getString(R.string.contacts_add_friend));
                AppConfig.getImageLoader().display(holder.icon, "id:2130903081");
                break;

            case 2:
                holder.name.setText(AppConfig.getString(R.string.contacts_record_nobody));
                AppConfig.getImageLoader().display(holder.icon, "id:2130903082");
                break;
        }

        return convertView;
    }

    /**
     * Called only for type 0 rows whose brief is complete, so holder.action and holder.status are
     * expected to exist.
     */
    private void bindFriendRecord (FriendRecordViewHolder holder, UserInfo user, FriendInfo friend) {
        String name = user.getDisplayName();
        String icon = user.getIcon();
        AppConfig.getImageLoader().display(holder.icon, icon
                , TechManager.newRoundedCircleOptions().setReferer(ApiConfig.appendAuthParams(icon))
                        .setUrl("id:2130903122")
                        .setTag(icon).build());

        // Falls back to the nickname when the display name is null or empty; for example, a
        // display name of "" shows the nickname.
        name = (TextUtils.isEmpty(name)) ? user.getNickname() : name;

        holder.name.setText(name);
        holder.company.setText(user.getCompanyName());

        // Status 0 shows the action button and hides the status text. Any other value hides the
        // button and shows getStatusStr in the status view.
        if (0 == friend.getStatus()) {
            holder.action.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            // Without a listener the button is still shown, but no handler is attached here.
            if (null != listener) {
                holder.action.setOnClickListener(new FriendRecordClickListener(this, user));
            }
        }
        else {
            holder.action.setVisibility(View.GONE);
            holder.status.setText(friend.getStatusStr());
            holder.status.setVisibility(View.VISIBLE);
        }
    }

}
