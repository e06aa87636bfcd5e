/*
 * List adapter for order summaries with eight row layouts, chosen by each summary's mode value.
 * Types 0 to 2 are icon-only rows showing a fixed image. Types 3 to 7 share a header (title,
 * status, company, date, order number) bound by bindHeaderFields, plus body fields specific to
 * each type. A holder is built once per inflated view, stored in its tag and reused when the view
 * is recycled. Which holder fields are non-null depends on the type the holder was built for, so
 * each bind method touches only the fields that its type's holder looked up.
 */
package com.wellenia.tech.interactor.adapters.nav;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.models.info.DealMethodFlags;
import com.wellenia.tech.models.info.OrderSummary;

public class OrderAdapter extends TechBaseAdapter<OrderSummary>{

    public OrderAdapter(Context context) {
        super(context);
        // getRowView only inflates layouts for modes 0 through 7, one per view type.
        viewTypeCount = 8;
    }


    @Override
    public int getRowType(int position) {
        // The mode is used directly as the row type with no mapping, so it must be in 0 to 7 to
        // match one of getRowView's layouts.
        return getItem(position).getMode();
    }

    @Override
    public View getRowView(int viewType, int position, View convertView) {
        OrderViewHolder holder = null;
        // Icon-only types get a holder built from the icon alone, which leaves every text field
        // null. Types 3 to 7 use the full constructor, which looks up fields by type.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_mission_complete, null);
                    holder = new OrderViewHolder((ImageView)convertView.findViewById(R.id.icon));
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_mission_unconn, null);
                    holder = new OrderViewHolder((ImageView)convertView.findViewById(R.id.icon));
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_row_search_nothing, null);
                    holder = new OrderViewHolder((ImageView)convertView.findViewById(R.id.icon));
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_row_order, null);
                    holder = new OrderViewHolder(convertView, viewType);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.list_row_order_goods, null);
                    holder = new OrderViewHolder(convertView, viewType);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.list_row_order_verify_reject, null);
                    holder = new OrderViewHolder(convertView, viewType);
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.list_row_order_store_reject, null);
                    holder = new OrderViewHolder(convertView, viewType);
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.list_row_order_sell_reject, null);
                    holder = new OrderViewHolder(convertView, viewType);
                    break;
            }
            // The holder is kept in the view's tag, so a recycled convertView skips both inflation
            // and view lookups.
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder)convertView.getTag();
        }
        // Binding runs for new and recycled views alike, since a recycled view still shows the
        // previous row's data.
        switch (viewType) {
            case 0:
                AppConfig.getImageLoader().display(holder.icon, "id:2130903130");
                break;
            case 1:
                AppConfig.getImageLoader().display(holder.icon, "id:2130903138");
                break;
            case 2:
                AppConfig.getImageLoader().display(holder.icon, "id:2130903157");
                break;
            case 3:
                bindOrderRow(holder, position);
                break;
            case 4:
                bindBasicRow(holder, position);
                break;
            case 5:
                bindReceiveRow(holder, position);
                break;
            case 6:
                bindRejectRow(holder, position);
                break;
            case 7:
                bindCutRow(holder, position);
                break;
        }
        return convertView;
    }

    /**
     * Type 3 rows add the amount below the shared header; the holder has an amount field only for
     * type 3.
     */
    private void bindOrderRow(OrderViewHolder row, int index) {
        OrderSummary m = items.get(index);
        bindHeaderFields(row, m);

        // body
        row.amount.setText(m.getAmountText());
    }

    private void bindBasicRow(OrderViewHolder row, int index) {
        bindHeaderFields(row, items.get(index));
    }

    /**
     * Binds the header plus receive number and date. bindCutRow also calls it, so it serves types
     * 5 and 7, the only types whose holder looks up receiveNo and receiveDate.
     */
    private void bindReceiveRow(OrderViewHolder row, int index) {
        OrderSummary m = items.get(index);
        bindHeaderFields(row, m);

        // body
        row.receiveNo.setText(m.getRejectNo());
        row.receiveDate.setText(m.getPrFormDate());
    }

    /**
     * Type 6 rows show the header plus the three deal-method labels.
     */
    private void bindRejectRow(OrderViewHolder row, int index) {
        OrderSummary m = items.get(index);
        bindHeaderFields(row, m);

        bindStatusLabels(row, m);
    }

    /**
     * Type 7 rows combine both: bindReceiveRow binds the header and receive fields, then the
     * status labels are applied from the same summary.
     */
    private void bindCutRow(OrderViewHolder row, int index) {
        OrderSummary m = items.get(index);
        bindReceiveRow(row, index);
        bindStatusLabels(row, m);
    }

    /**
     * Each of the three flags picks blue when set and dark gray when not. Colors are set on every
     * bind, so a recycled row never keeps a stale highlight. Only holders built for types 6 or 7
     * have these views.
     */
    private void bindStatusLabels(OrderViewHolder row, OrderSummary m) {
        DealMethodFlags flags = m.getFlags();
        if (flags.isRejectGoods()) {
            row.rejectGoods.setTextColor(AppConfig.getColor(R.color.font_blue_light));
        } else {
            row.rejectGoods.setTextColor(AppConfig.getColor(R.color.font_gray_dark));
        }
        if (flags.isAddGoods()) {
            row.addGoods.setTextColor(AppConfig.getColor(R.color.font_blue_light));
        } else {
            row.addGoods.setTextColor(AppConfig.getColor(R.color.font_gray_dark));
        }
        if (flags.isCutPayment()) {
            row.cutPayment.setTextColor(AppConfig.getColor(R.color.font_blue_light));
        } else {
            row.cutPayment.setTextColor(AppConfig.getColor(R.color.font_gray_dark));
        }
        row.rejectGoods.setText(flags.getRejectGoodsText());
        row.addGoods.setText(flags.getAddGoodsText());
        row.cutPayment.setText(flags.getCutPaymentText());
    }

    /**
     * Shared by all text row types 3 to 7, whose holders always look up these five views.
     */
    private void bindHeaderFields(OrderViewHolder holder, OrderSummary m) {
        holder.title.setText(m.getTypeName());
        holder.status.setText(m.getStatusText());
        holder.companyName.setText(m.getTitle());
        holder.date.setText(m.getFormDate());
        holder.orderNo.setText(m.getOrderNoLabel());
    }


    class OrderViewHolder {
        TextView title, status, companyName, date, orderNo, amount, receiveNo,
                receiveDate, rejectGoods, addGoods, cutPayment;
        ImageView icon;
        /**
         * Looks up the header views for any type, then only the body views that type's layout
         * carries; fields for other types stay null.
         */
        OrderViewHolder(View itemView, int type) {
            title = (TextView)itemView.findViewById(R.id.title);
            status = (TextView)itemView.findViewById(R.id.status);
            companyName = (TextView)itemView.findViewById(R.id.company_name);
            date = (TextView)itemView.findViewById(R.id.date);
            orderNo = (TextView)itemView.findViewById(R.id.order_no);
            if (3 == type) {
                amount = (TextView)itemView.findViewById(R.id.amount);
            }
            if (5 == type || 7 == type) {
                receiveNo = (TextView)itemView.findViewById(R.id.receive_no);
                receiveDate = (TextView)itemView.findViewById(R.id.receive_date);
            }
            if (6 == type || 7 == type) {
                rejectGoods = (TextView)itemView.findViewById(R.id.reject_goods);
                addGoods = (TextView)itemView.findViewById(R.id.add_goods);
                cutPayment = (TextView)itemView.findViewById(R.id.cut_payment);
            }
        }
        /**
         * Icon-only holder for types 0 to 2; every text field stays null.
         */
        OrderViewHolder(ImageView iconView) {
            icon = iconView;
        }
    }
}
