/*
 * Binds LabelPair items into one notice-header layout that shows an icon, a name and an unread
 * badge. A pair with an empty first label is a built-in entry: position 0 shows the system notice
 * count and any other position shows the partner notice count, each with its own fixed icon.
 * Otherwise the first label serves as a company id, which loads that company's icon from a
 * CompanyStore and the unread count ApiInteractor keeps for that id. The second label is the shown
 * name in both cases.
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
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.CompanyInfo;
import com.wellenia.tech.models.order.LabelPair;

public class NoticeAdapter extends TechBaseAdapter<LabelPair> {

    protected class NoticeViewHolder {
        protected ImageView icon;
        protected TextView  name;
        protected TextView  markNum;

        public NoticeViewHolder (View convertView, int type) {
            icon = (ImageView) convertView.findViewById(R.id.icon);
            name = (TextView) convertView.findViewById(R.id.name);
            markNum = (TextView) convertView.findViewById(R.id.mark_num);
        }
    }

    public NoticeAdapter (Context context) {
        // No viewTypeCount is set and getRowType is not overridden here. getRowView inflates the
        // same layout whatever the type.
        super(context);
    }

    @Override
    public View getRowView (int type, int position, View convertView) {
        NoticeViewHolder holder = null;

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_row_notice_header, null);

            holder = new NoticeViewHolder(convertView, type);
            convertView.setTag(holder);
        }
        else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        LabelPair pair = items.get(position);

        if (TextUtils.isEmpty(pair.getFirstLabel())) {
            holder.name.setText(pair.getSecondLabel());
            // Only index 0 counts as the system entry. Any later pair with an empty first label
            // shows the partner notice count.
            if (0 == position) {
                AppConfig.getImageLoader().display(holder.icon, "id:2130903149");
                setCountText(holder.markNum, ApiInteractor.getInstance().getSystemNoticeCount());
            }
            else {
                AppConfig.getImageLoader().display(holder.icon, "id:2130903150");
                setCountText(holder.markNum, ApiInteractor.getInstance().getPartnerNoticeCount());
            }
        }
        else {
            holder.name.setText(pair.getSecondLabel());

            CompanyStore store = new CompanyStore();
            CompanyInfo com = store.getCompany(pair.getFirstLabel());

            String icon = com.getIcon();
            AppConfig.getImageLoader().display(holder.icon, icon
                    , TechManager.newRoundedNonCircleOptions().setReferer(ApiConfig.appendAuthParams(icon))
                            .setUrl("id:2130903121")
                            .build());

            setCountText(holder.markNum, ApiInteractor.getInstance().getUnreadCount(pair.getFirstLabel()));
        }

        return convertView;
    }

    /**
     * Shows the badge only for a positive count; for example, 3 shows "3", while 0 or a negative
     * count hides the badge.
     */
    private void setCountText (TextView text, long count) {
        if (count > 0) {
            text.setVisibility(View.VISIBLE);
            text.setText("" + count);
        }
        else {
            text.setVisibility(View.GONE);
        }
    }

}
