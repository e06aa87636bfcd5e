/*
 * Binds a list of FriendInfo rows into five layouts, chosen by each item's getViewType: person
 * rows (types 0 and 1, where 1 shows a spacer), company rows (types 2 and 3) and an empty-list row
 * (type 4). The row type decides which layout is inflated and which child views the holder looks
 * up, and a recycled view reuses the holder kept in its tag. Person rows read details from a
 * PersonStore by the item's uid, and company rows read from a CompanyStore by company id. Touching
 * a person row's company label goes through ContactsTouchListener for press shading and through
 * ContactsClickListener, which reports the row position to the listener set by setListener.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.CompanyInfo;
import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

public class ContactsAdapter extends TechBaseAdapter<FriendInfo> {

    /**
     * Background taken from the first company label that gets bound. Every ContactsTouchListener
     * shares it to undo the pressed shade, and it is package-private so those listeners can read
     * it.
     */
    Drawable defaultBackground;
    /**
     * Receiver for company-label clicks. It may stay null, and then ContactsClickListener does
     * nothing.
     */
    UiCallbacks.ModelCallback listener;

    /**
     * Caches child views per layout so a recycled row skips findViewById. Fields the type's layout
     * does not use stay null; for example, a type 4 holder has only icon and space.
     */
    protected class ContactsViewHolder {
        protected ImageView icon;
        protected TextView  name;
        protected TextView  company;
        protected TextView  position;
        protected View      space;

        public ContactsViewHolder (View convertView, int type) {
            icon = (ImageView) convertView.findViewById(R.id.icon);

            switch (type) {
                case 0:
                case 1:
                    name = (TextView) convertView.findViewById(R.id.name);
                    company = (TextView) convertView.findViewById(R.id.com);
                    position = (TextView) convertView.findViewById(R.id.pos);
                    space = convertView.findViewById(R.id.contacts_space);
                    break;

                case 2:
                case 3:
                    name = (TextView) convertView.findViewById(R.id.name);
                    break;

                case 4:
                    space = convertView.findViewById(R.id.contacts_space);
                    break;
            }
        }
    }

    public void setListener (UiCallbacks.ModelCallback listener) {
        this.listener = listener;
    }

    public ContactsAdapter (Context context) {
        super(context);
        // Five layouts, numbered 0 through 4 in getRowView.
        viewTypeCount = 5;
    }

    @Override
    public int getRowType (int position) {
        // The item carries its own type, and the layouts and bindings below cover values 0 through
        // 4.
        return items.get(position).getViewType();
    }

    @Override
    public View getRowView (int type, int position, View convertView) {
        ContactsViewHolder holder = null;

        // A view is inflated only when none is handed in for reuse. A reused view is taken to have
        // been built for the same type, so its tag holds a holder with the matching fields.
        if (null == convertView) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_contacts, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_contacts_header, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_row_contacts_com, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_row_contacts_com_header, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.list_row_contacts_nothing, null);
                    break;
            }

            holder = new ContactsViewHolder(convertView, type);
            convertView.setTag(holder);
        }
        else {
            holder = (ContactsViewHolder) convertView.getTag();
        }

        FriendInfo item = items.get(position);
        switch (type) {
            case 0:
            case 1:
                // Type 1 shows the spacer and type 0 hides it. The null check covers a layout that
                // has no contacts_space view.
                if (null != holder.space) {
                    if (type == 1)
                        holder.space.setVisibility(View.VISIBLE);
                    else
                        holder.space.setVisibility(View.GONE);
                }

                // remember the company label's own background so the touch listener can restore it
                if (null == defaultBackground)
                    defaultBackground = holder.company.getBackground();

                // Fresh listeners are attached on every bind, so a click reports the current
                // position rather than the one the reused view first showed.
                holder.company.setOnTouchListener(new ContactsTouchListener(this, holder.company));
                holder.company.setOnClickListener(new ContactsClickListener(this, position));

                PersonStore store = new PersonStore();
                // The full person record is looked up by the item's uid on every bind. The shown
                // name comes from the item's alias, and the icon, company and position come from
                // this record.
                UserInfo user = store.getPersonDetail(item.get_uid());

                String name = item.getAlias();
                String icon = user.getIcon();
                // The icon URL is passed with auth parameters appended as the referer and the URL
                // itself as the tag, using circular rounded options for people.
                AppConfig.getImageLoader().display(holder.icon, icon
                        , TechManager.newRoundedCircleOptions().setReferer(ApiConfig.appendAuthParams(icon))
                                .setUrl("id:2130903122")
                                .setTag(icon).build());
                holder.company.setText(user.getCompanyName());
                holder.position.setText(user.getPosition());
                holder.name.setText(name);
                break;

            case 2:
            case 3:
                CompanyStore comStore = new CompanyStore();
                // Company rows look up the company by the item's company id and load its icon with
                // non-circular rounded options.
                CompanyInfo com = comStore.getCompany(item.getCompany_id());

                // name and icon are the locals declared under case 0. The switch body is one
                // scope, and both are assigned here before use.
                name = item.getAlias();
                icon = com.getIcon();
                AppConfig.getImageLoader().display(holder.icon, icon
                        , TechManager.newRoundedNonCircleOptions().setReferer(ApiConfig.appendAuthParams(icon))
                                .setUrl("id:2130903121")
                                .setTag(icon).build());
                holder.name.setText(name);
                break;

            case 4:
                // The empty-list row only loads a fixed image reference and reads nothing from its
                // item.
                AppConfig.getImageLoader().display(holder.icon, "id:2130903082");
                break;

        }

        return convertView;
    }

}
