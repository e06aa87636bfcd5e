/*
 * List adapter for mission rows, each an OrderStatus whose status value picks one of five layouts.
 * Detail data for a row lives in infoCache, keyed by the item's time as a decimal string.
 * getRowView loads a missing entry at once through MissionStore, then calls ensureInfoLoaded to
 * start LoadInfoTask, which fills the remaining entries in the background while the loading flag
 * blocks a second submit. Rows of types 1 and 2 show the info's type, status, form number, date
 * and up to three goods entries. Their buttons report clicks to actionListener through the three
 * click listener classes, each carrying the row position.
 */
package com.wellenia.tech.interactor.adapters.nav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.models.info.MissionInfo;
import com.wellenia.tech.models.order.LabeledCell;
import com.wellenia.tech.models.order.OrderStatus;

import java.util.List;

public class MissionAdapter extends TechBaseAdapter<OrderStatus>{

    /**
     * Shared with LoadInfoTask, which writes entries from its background method; keys are ""+time,
     * the same form that getInfo and getRowView read with.
     */
    ArrayMap<String, MissionInfo> infoCache = new ArrayMap<String, MissionInfo>();
    /**
     * Receives onModelChanged(position, code) with 1 for confirm, 2 for refuse and 3 for detail;
     * when it is null at bind time, getRowView attaches no click listeners.
     */
    UiCallbacks.ModelCallback actionListener;
    /**
     * Set true by LoadInfoTask at the start of its background run and false in onResult;
     * ensureInfoLoaded reads it before submitting.
     */
    boolean loading = false;

    /**
     * One task instance per adapter; ensureInfoLoaded submits this same object whenever the cache
     * lags the item list and no load is running.
     */
    WorkTask loadTask = new LoadInfoTask(this);

    public MissionAdapter(Context context) {
        super(context);
        // Five layouts, one for each row type 0 to 4 that getRowView inflates.
        viewTypeCount = 5;
    }


    @Override
    public boolean isEmpty() {
        // Emptiness follows the info cache, not the item list: the adapter reports empty until at
        // least one info entry is cached, even if items are present.
        return infoCache.isEmpty();
    }

    public MissionInfo getInfo(OrderStatus model) {
        // Returns null when the model's time has not been cached yet; no load is started from
        // here.
        return infoCache.get(""+model.getTime());
    }

    public void setActionListener(UiCallbacks.ModelCallback listener) {
        actionListener = listener;
    }

    @Override
    public int getRowType(int position) {
        // The item's status value is used as the row type with no mapping, so it must fall in 0 to
        // 4 for getRowView to inflate a layout.
        return items.get(position).getStatus();
    }

    @Override
    public View getRowView(int viewType, int position, View convertView) {
        MissionViewHolder holder;
        // New views get the layout and holder for their type; recycled views reuse the holder from
        // the tag, whose looked-up fields match the type it was built for.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_mission_complete, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_mission_order, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_row_mission_goods, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_row_mission_price, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.list_row_mission_unconn, null);
                    break;
            }
            holder = new MissionViewHolder(convertView, viewType);
            convertView.setTag(holder);
        } else {
            holder = (MissionViewHolder) convertView.getTag();
        }
        // Listeners are created on every bind, so a recycled view's buttons report the position of
        // the row now shown rather than the one it last showed. The null checks cover holders
        // whose layout type has no such button.
        if (actionListener != null) {
            if (holder.orderConfirm != null) {
                holder.orderConfirm.setOnClickListener(new ConfirmClickListener(this, position));
            }
            if (holder.orderRefused != null) {
                holder.orderRefused.setOnClickListener(new CancelClickListener(this, position));
            }
            if (holder.orderDetail != null) {
                holder.orderDetail.setOnClickListener(new DetailClickListener(this, position));
            }
        }
        long time = items.get(position).getTime();
        MissionInfo info = infoCache.get(""+time);
        // A cache miss is loaded on the calling thread so this row can render right away, and the
        // result is cached under the same string key.
        if (info == null) {
            info = new MissionStore().getMissionInfo(time);
            infoCache.put(""+time, info);
        }
        int typeCode = info.getTypeCode();
        // Runs after the current row is cached; if other items are still missing and no load is
        // running, the background task fills them.
        ensureInfoLoaded();

        String idText = "";
        String dateText = "";
        switch (viewType) {
            // Types 0, 3 and 4 set only the icon here and skip the common block below.
            case 0:
                AppConfig.getImageLoader().display(holder.icon, "id:2130903130");
                break;
            case 1: {
                // 订单任务
                String amountLabel;
                AppConfig.getImageLoader().display(holder.icon, "id:2130903134");
                // Type codes decide which action buttons show. For code 5 with a status other than
                // "1" or "2", both buttons are hidden.
                switch (typeCode) {
                    case 5:
                        if ("1".equals(info.getStatus())) {
                            holder.orderConfirm.setText(AppConfig.getString(R.string.mission_client_order_reciver));
                            holder.orderRefused.setText(AppConfig.getString(R.string.mission_client_order_refused));
                            setIconDrawable(holder.orderRefused, R.mipmap.mission_cancel);
                            setIconDrawable(holder.orderConfirm, R.mipmap.mission_confirm);
                            holder.orderConfirm.setVisibility(View.VISIBLE);
                            holder.orderRefused.setVisibility(View.GONE);
                        } else if ("2".equals(info.getStatus())) {
                            setIconDrawable(holder.orderConfirm, R.mipmap.mission_send);
                            holder.orderConfirm.setVisibility(View.VISIBLE);
                            holder.orderRefused.setVisibility(View.GONE);
                            holder.orderConfirm.setText(AppConfig.getString(R.string.mission_client_order_onekey));
                        } else {
                            holder.orderConfirm.setVisibility(View.GONE);
                            holder.orderRefused.setVisibility(View.GONE);
                        }
                        break;
                    // Code 7 is the only case in this switch that shows both the confirm and the
                    // refuse button.
                    case 7:
                        holder.orderConfirm.setText(AppConfig.getString(R.string.mission_client_change_agree));
                        holder.orderRefused.setText(AppConfig.getString(R.string.mission_client_change_refused));
                        setIconDrawable(holder.orderConfirm, R.mipmap.mission_confirm);
                        setIconDrawable(holder.orderRefused, R.mipmap.mission_cancel);
                        holder.orderConfirm.setVisibility(View.VISIBLE);
                        holder.orderRefused.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.orderRefused.setText(AppConfig.getString(R.string.mission_order_answer_cancel));
                        setIconDrawable(holder.orderRefused, R.mipmap.mission_cancel);

                        holder.orderConfirm.setText(AppConfig.getString(R.string.mission_order_answer_confirm));
                        setIconDrawable(holder.orderConfirm, R.mipmap.mission_confirm);

                        setIconDrawable(holder.orderRefused, R.mipmap.mission_cancel);
                        holder.orderConfirm.setVisibility(View.VISIBLE);
                        holder.orderRefused.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 3:
                    case 6:
                    case 8:
                        // These four codes share the send icon and a confirm-only layout; only the
                        // label text differs by code.
                        if (1 == typeCode) {
                            holder.orderConfirm.setText(AppConfig.getString(R.string.mission_order_send));
                        } else if (3 == typeCode) {
                            holder.orderConfirm.setText(AppConfig.getString(R.string.mission_order_change_send));
                        } else if (6 == typeCode) {
                            holder.orderConfirm.setText(AppConfig.getString(R.string.mission_client_answer_gosell));
                        } else if (8 == typeCode) {
                            holder.orderConfirm.setText(AppConfig.getString(R.string.mission_client_change_gosell));
                        }
                        setIconDrawable(holder.orderConfirm, R.mipmap.mission_send);
                        holder.orderConfirm.setVisibility(View.VISIBLE);
                        holder.orderRefused.setVisibility(View.GONE);
                        break;
                    // Unlisted codes hide both buttons, so a recycled row never keeps the buttons
                    // of a previous code.
                    default:
                        holder.orderConfirm.setVisibility(View.GONE);
                        holder.orderRefused.setVisibility(View.GONE);
                        break;
                }
                amountLabel = AppConfig.getString(R.string.mission_order_amount);
                idText = AppConfig.getString(R.string.mission_order_id);
                dateText = AppConfig.getString(R.string.mission_order_date);
                // The amount label is a format pattern filled with the info's total amount.
                String amount = ""+String.format(amountLabel, info.getTotalAmount());
                // Codes below 5 show the source abbreviation and codes 5 and above show the target
                // one; for example, code 2 shows the source and code 7 the target.
                if (typeCode < 5) {
                    holder.companyName.setText(info.getSourceAbbr());
                } else {
                    holder.companyName.setText(info.getTargetAbbr());
                }
                holder.orderAmount.setText(amount);
                // The text color is set in both branches, so a recycled row does not keep the
                // other color.
                if (info.isAbnormal()) {
                    holder.orderAmount.setTextColor(AppConfig.getColor(R.color.font_red_light));
                } else {
                    holder.orderAmount.setTextColor(AppConfig.getColor(R.color.font_blue_light));
                }
                break;
            }
            case 2:
                // Code 11 gets its own icon, and every other code shares one.
                if (11 == typeCode) {
                    AppConfig.getImageLoader().display(holder.icon, "id:2130903136");
                } else {
                    AppConfig.getImageLoader().display(holder.icon, "id:2130903133");
                }
                // Codes other than 4, 9, 10 and 11 leave idText and dateText as empty strings and
                // do not set the company name.
                switch (typeCode) {
                    case 4:
                    case 10:
                        idText = AppConfig.getString(R.string.mission_receive_goods_id);
                        dateText = AppConfig.getString(R.string.mission_receive_goods_date);
                        holder.companyName.setText(info.getSourceAbbr());
                        break;
                    case 11:
                        idText = AppConfig.getString(R.string.mission_reject_goods_id);
                        dateText = AppConfig.getString(R.string.mission_reject_goods_date);
                        holder.companyName.setText(info.getTargetAbbr());
                        break;
                    case 9:
                        idText = AppConfig.getString(R.string.mission_delivery_goods_id);
                        dateText = AppConfig.getString(R.string.mission_delivery_goods_date);
                        holder.companyName.setText(info.getTargetAbbr());
                        break;
                }
                break;
            case 3:
                AppConfig.getImageLoader().display(holder.icon, "id:2130903135");
                break;
            case 4:
                AppConfig.getImageLoader().display(holder.icon, "id:2130903138");
                break;
        }
        // common
        if (1 == viewType || 2 == viewType) {
            // Only types 1 and 2 reach this block. idText and dateText hold the format patterns
            // chosen above, and here they are filled with the form number and date.
            bindGoodsRows(holder, info.getRows());
            holder.orderDetail.setText(AppConfig.getString(R.string.mission_detail));
            setIconDrawable(holder.orderDetail, R.mipmap.mission_detail);
            idText = String.format(idText, info.getFormNo());
            dateText = String.format(dateText, info.getFormDate());
            holder.createTime.setText(dateText);
            holder.orderId.setText(idText);
            holder.name.setText(info.getTypeLabel());
            holder.status.setText(info.getStatusText());
            holder.status.setTextColor(info.getColor());
        }
        return convertView;
    }

    /**
     * Fills up to three goods entries with four cells each, laid out entry by entry in
     * holder.cells, so index = k * 4 and entry k = 1 uses cells 4 to 7. A null list changes
     * nothing. The first row is never hidden here, and the more button appears only when the list
     * has more than three entries.
     */
    private void bindGoodsRows(MissionViewHolder holder, List<LabeledCell> list) {
        if (list != null) {
            int count = list.size();
            for (int k = 0; k < count && k < 3; k++) {
                LabeledCell c = list.get(k);
                int index = k * 4;
                // Only the third entry (k = 2) applies its color, and only to the value, hint and
                // detail cells; its label cell and the other entries keep their layout colors.
                if (2 == k) {
                    holder.cells[index + 1].setTextColor(c.getColor());
                    holder.cells[index + 2].setTextColor(c.getColor());
                    holder.cells[index + 3].setTextColor(c.getColor());
                }
                holder.cells[index++].setText(c.getLabel());
                holder.cells[index++].setText(c.getValue());
                holder.cells[index++].setText(c.getHint());
                holder.cells[index++].setText(c.getDetail());
            }
            // An empty list matches none of these branches, so the second and third rows keep
            // whatever visibility they had.
            if (1 == count) {
                holder.rows[1].setVisibility(View.GONE);
                holder.rows[2].setVisibility(View.GONE);
            } else if (2 == count) {
                holder.rows[1].setVisibility(View.VISIBLE);
                holder.rows[2].setVisibility(View.GONE);
            } else if (count >= 3 ) {
                holder.rows[1].setVisibility(View.VISIBLE);
                holder.rows[2].setVisibility(View.VISIBLE);
            }
            if (count > 3) {
                holder.moreButton.setVisibility(View.VISIBLE);
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the image as a 28dp square drawable on the left of the text. setCompoundDrawables uses
     * the drawable's existing bounds, which is why setBounds comes first.
     */
    private void setIconDrawable(TextView v, int key) {
        Drawable d = AppConfig.getImageLoader().getDrawable("id:" + key);
        d.setBounds(0, 0, AppConfig.dp2px(28.0F), AppConfig.dp2px(28.0F));
        v.setCompoundDrawables(d, null, null, null);
    }

    private void ensureInfoLoaded() {
        // Example: with 10 items, 4 cached entries and no load running, the task is submitted.
        // Once the cache holds 10 entries, or while loading is true, nothing happens.
        if (infoCache.size() != items.size() && !loading) {
            loadTask.submit();
        }
    }


    /**
     * Holds the views of one inflated row. Which fields are set depends on the type given to the
     * constructor; the rest stay null.
     */
    protected class MissionViewHolder {
        TableRow[] rows;
        TextView[] cells;
        TextView moreButton, orderRefused, orderConfirm;
        TextView name, status, companyName, createTime, orderId;

        TextView orderAmount, orderDetail;
        ImageView icon;

        MissionViewHolder(View itemView, int type) {
            // Types 1 to 3 carry the goods table; types 0 and 4 only have an icon.
            if (type > 0 && type < 4) {
                findRowViews(itemView);
            }
            switch (type) {
                case 0:
                    icon = (ImageView)itemView.findViewById(R.id.icon);
                    break;
                case 4:
                    icon = (ImageView)itemView.findViewById(R.id.icon);
                    break;
                case 1:
                    icon = (ImageView)itemView.findViewById(R.id.icon);
                    name = (TextView) itemView.findViewById(R.id.name);
                    status = (TextView) itemView.findViewById(R.id.status);
                    companyName = (TextView) itemView.findViewById(R.id.company_name);
                    createTime = (TextView) itemView.findViewById(R.id.create_time);
                    orderId = (TextView) itemView.findViewById(R.id.order_id);

                    orderAmount = (TextView) itemView.findViewById(R.id.order_amount);
                    orderDetail = (TextView) itemView.findViewById(R.id.order_detail);

                    orderRefused = (TextView) itemView.findViewById(R.id.order_refused);
                    orderConfirm = (TextView) itemView.findViewById(R.id.order_confirm);
                    break;
                // Type 2 looks up no amount or refuse view, which is one reason getRowView
                // null-checks each button before attaching a listener.
                case 2:
                    icon = (ImageView)itemView.findViewById(R.id.icon);
                    name = (TextView) itemView.findViewById(R.id.name);
                    status = (TextView) itemView.findViewById(R.id.status);
                    companyName = (TextView) itemView.findViewById(R.id.company_name);
                    createTime = (TextView) itemView.findViewById(R.id.create_time);
                    orderId = (TextView) itemView.findViewById(R.id.order_id);

                    orderDetail = (TextView) itemView.findViewById(R.id.order_detail);
                    orderConfirm = (TextView) itemView.findViewById(R.id.order_confirm);
                    break;
                case 3:
                    icon = (ImageView)itemView.findViewById(R.id.icon);
                    name = (TextView) itemView.findViewById(R.id.name);
                    status = (TextView) itemView.findViewById(R.id.status);
                    companyName = (TextView) itemView.findViewById(R.id.company_name);
                    createTime = (TextView) itemView.findViewById(R.id.create_time);
                    orderId = (TextView) itemView.findViewById(R.id.order_id);

                    orderAmount = (TextView) itemView.findViewById(R.id.order_amount);
                    orderDetail = (TextView) itemView.findViewById(R.id.order_detail);

                    orderRefused = (TextView) itemView.findViewById(R.id.order_refused);
                    orderConfirm = (TextView) itemView.findViewById(R.id.order_confirm);
                    break;
            }
        }

        /**
         * Cells are ordered entry by entry, four per entry, matching the k * 4 indexing in
         * bindGoodsRows.
         */
        private void findRowViews(View parent) {
            moreButton = (TextView)parent.findViewById(R.id.item_more);
            rows = new TableRow[]{
                    (TableRow) parent.findViewById(R.id.item_1),
                    (TableRow) parent.findViewById(R.id.item_2),
                    (TableRow) parent.findViewById(R.id.item_3),
            };
            cells = new TextView[]{
                    (TextView) parent.findViewById(R.id.item_11),
                    (TextView) parent.findViewById(R.id.item_12),
                    (TextView) parent.findViewById(R.id.item_13),
                    (TextView) parent.findViewById(R.id.item_14),

                    (TextView) parent.findViewById(R.id.item_21),
                    (TextView) parent.findViewById(R.id.item_22),
                    (TextView) parent.findViewById(R.id.item_23),
                    (TextView) parent.findViewById(R.id.item_24),

                    (TextView) parent.findViewById(R.id.item_31),
                    (TextView) parent.findViewById(R.id.item_32),
                    (TextView) parent.findViewById(R.id.item_33),
                    (TextView) parent.findViewById(R.id.item_34)
            };
        }

    }




}
