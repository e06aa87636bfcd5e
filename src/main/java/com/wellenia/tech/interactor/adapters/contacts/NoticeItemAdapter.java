/*
 * Lists notice messages by id. A non-empty id is looked up in a MessageStore and shown as a title,
 * a formatted time and an HTML body in a WebView. An empty or null id becomes an empty-result row
 * with a fixed icon. getRowType maps empty ids to type 1 and the rest to 0, and getRowView builds
 * the holder through the constructor that matches the layout, so each holder fills only its own
 * fields.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.account.MessageStore;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.models.info.MessageInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeItemAdapter extends TechBaseAdapter<String> {

    protected class NoticeItemViewHolder {
        protected ImageView icon;

        protected WebView   content;
        protected TextView  title;
        protected TextView  time;

        /**
         * Holder for the empty-result row; title, content and time stay null.
         */
        public NoticeItemViewHolder (ImageView icon) {
            this.icon = icon;
        }

        /**
         * Holder for a message row; icon stays null.
         */
        public NoticeItemViewHolder (TextView title, WebView content, TextView time) {
            this.time = time;
            this.content = content;
            this.title = title;
        }
    }

    public NoticeItemAdapter (Context context) {
        super(context);
        viewTypeCount = 2;
    }

    @Override
    public int getRowType (int position) {
        // TextUtils.isEmpty treats null and "" alike, so both map to the empty row.
        return (TextUtils.isEmpty(items.get(position))) ? 1 : 0;
    }

    @Override
    public View getRowView (int type, int position, View convertView) {
        String id = items.get(position);
        NoticeItemViewHolder holder = null;

        if (null == convertView) {
            if (1 == type) {
                convertView = inflater.inflate(R.layout.list_row_search_nothing, null);
                holder = new NoticeItemViewHolder((ImageView) convertView.findViewById(R.id.icon));
            }
            else {
                convertView = inflater.inflate(R.layout.list_row_notice_item, null);
                holder = new NoticeItemViewHolder((TextView) convertView.findViewById(R.id.title)
                        , (WebView) convertView.findViewById(R.id.content), (TextView) convertView.findViewById(R.id.time));
            }

            convertView.setTag(holder);
        }
        else {
            holder = (NoticeItemViewHolder) convertView.getTag();
        }

        if (1 == type) {
            AppConfig.getImageLoader().display(holder.icon, "id:2130903082");
        }
        else {
            MessageStore store = new MessageStore();
            MessageInfo message = store.getMessage(id);
            holder.title.setText(message.getTitle());
            holder.time.setText(DateTimeUtils.formatChatTime(message.getTime()));
            holder.content.setBackgroundResource(R.color.gray_fa);
            holder.content.setBackgroundColor(AppConfig.getColor(R.color.gray_fa));

            // cut off the trailing "详情请登录..." hint from the notice body
            String html = message.getContent();
            // Without DOTALL or MULTILINE, the dot stops at line breaks and $ matches only at the
            // end of input. The match therefore succeeds only when the hint sits on the body's
            // last line, and then the hint and the rest of that line are removed.
            Pattern pattern = Pattern.compile("详情请登录(.*)$");
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                html = matcher.replaceAll("");
            }
            // A local asset page is the base URL, so relative references in the body resolve
            // against the app's assets. The HTML string is passed with UTF-8 as its encoding.
            holder.content.loadDataWithBaseURL("file:///android_asset/model.html"
                    , html, "text/html", "UTF-8", null);
        }

        return convertView;
    }

}
