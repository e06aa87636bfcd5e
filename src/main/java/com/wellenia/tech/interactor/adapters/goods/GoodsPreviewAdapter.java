/*
 * Renders order lines in a goods preview list, using one layout mode for the whole list rather
 * than one per row. A caller picks the mode with one of the set...Type methods before the list
 * draws. getRowType then returns that same value for every position, and getRowView inflates the
 * matching layout, caches a GoodsPreviewHolder in the view tag and fills it from the line. Edit
 * and delete taps go out through EditClickListener and DeleteClickListener, which read the
 * listener field at click time, so a callback set later still takes effect.
 */
package com.wellenia.tech.interactor.adapters.goods;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.models.order.OrderLine;

public class GoodsPreviewAdapter<T extends OrderLine> extends TechBaseAdapter<T> {

    /**
     * Read by the package's click listeners when a tap happens; while it is null, taps do nothing.
     */
    UiCallbacks.ModelCallback listener = null;
    /**
     * Layout mode shared by all rows: 0 is the default set here, and the setters below choose 1 to
     * 4.
     */
    private int viewType = 0;

    public GoodsPreviewAdapter(Context context) {
        super(context);
        // Five row types, matching the mode values 0 through 4 that getRowType can return.
        viewTypeCount = 5;
    }

    public void setListener(UiCallbacks.ModelCallback listener) {
        this.listener = listener;
    }

    public void setDeliveryType() {
        this.viewType = 1;
    }

    public void setRejectType() {
        this.viewType = 2;
    }

    public void setRejectStoreType() {
        this.viewType = 3;
    }

    public void setReceiveType() {
        this.viewType = 4;
    }

    @Override
    protected int getRowType(int position) {
        return this.viewType;
    }

    @Override
    public View getRowView(int type, int position, View convertView) {
        // Reuses the tagged holder when convertView is given, so this relies on each recycled view
        // having been built for the same type.
        GoodsPreviewHolder holder;
        if (convertView == null) {

            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_goods_receive_preview, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_goods_delivery_preview, null);
                    break;
                // Modes 2 and 4 share one layout; only mode 2 relabels the order id key further
                // down.
                case 2:
                case 4:
                    convertView = inflater.inflate(R.layout.list_row_goods_reject_preview, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_row_goods_reject_store_preview, null);
                    break;
            }
            // The holder looks up the price views and layout groups only for type 3, so those
            // fields stay null for other types and are touched only in the type-3 branch.
            holder = new GoodsPreviewHolder(convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (GoodsPreviewHolder) convertView.getTag();
        }

        OrderLine info = items.get(position);

        // Only the first row shows the label: position 0 is visible and position 1 onward is gone.
        // Both branches are set because recycled views keep their old visibility.
        if (position > 0) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
        }

        // New listeners are made on each bind so a recycled view reports its current position, not
        // the one it was first shown at.
        holder.editLayout.setOnClickListener(new EditClickListener(this, position));
        holder.deleteLayout.setOnClickListener(new DeleteClickListener(this, position));

        // Not every layout has a reason view, so findViewById may have left this null.
        if (holder.productReason != null) {
            holder.productReason.setText(info.getRejectReason());
        }

        if (2 == type) {
            holder.orderIdKey.setText(AppConfig.getString(R.string.goods_receiveId));
        } else if (3 == type) {
            // These layouts are hidden when the form number is empty and shown otherwise, so a
            // recycled type-3 row does not keep the previous state.
            if (TextUtils.isEmpty(info.getFormNo())) {
                holder.orderIdLayout.setVisibility(View.GONE);
                holder.productPrenumLayout.setVisibility(View.GONE);
            } else {
                holder.orderIdLayout.setVisibility(View.VISIBLE);
                holder.productPrenumLayout.setVisibility(View.VISIBLE);
            }

            holder.productPrice.setText(info.getPriceWithSymbol());
            holder.productTaxPrice.setText(info.getTaxPriceWithSymbol());
        }

        // These fields are set in every mode, so each layout needs all of these views. The store
        // and location names come from the line's detail info, which must be non-null here.
        holder.orderId.setText(info.getFormNo());
        holder.productCode.setText(info.getProdCode());
        holder.productName.setText(info.getProdName());
        holder.productSpec.setText(info.getProdScale());
        holder.productPrenum.setText(info.getPendingQtyWithUnit());
        holder.productNum.setText(info.getBaseQtyWithUnit());
        holder.productBatch.setText(info.getExtraInfo());
        holder.productRemark.setText(info.getExtraNote());
        holder.store.setText(info.getDetailInfo().getStoreName());
        holder.position.setText(info.getDetailInfo().getLocationName());

        return convertView;
    }

    /**
     * Caches a row's child views so each bind skips repeated lookups; it is created once per
     * inflated row and kept in that row's tag.
     */
    protected class GoodsPreviewHolder {
        protected TextView orderIdKey;
        protected LinearLayout editLayout;
        protected LinearLayout deleteLayout;

        protected TextView label;
        protected TextView orderId;
        protected TextView productCode;
        protected TextView productName;
        protected TextView productSpec;
        protected TextView productPrenum;
        protected TextView productNum;
        protected TextView productBatch;
        protected TextView productRemark;
        protected TextView store;
        protected TextView position;
        protected TextView productReason;
        protected TextView productPrice;
        protected TextView productTaxPrice;

        protected LinearLayout orderIdLayout;
        protected LinearLayout productPrenumLayout;

        public GoodsPreviewHolder(View view, int type) {

            orderIdKey = (TextView) view.findViewById(R.id.preview_orderId_key);
            editLayout = (LinearLayout) view.findViewById(R.id.preview_edit);
            deleteLayout = (LinearLayout) view.findViewById(R.id.preview_delete);

            label = (TextView) view.findViewById(R.id.preview_label);
            orderId = (TextView) view.findViewById(R.id.preview_orderId);
            productCode = (TextView) view.findViewById(R.id.preview_productCode);
            productName = (TextView) view.findViewById(R.id.preview_productName);
            productSpec = (TextView) view.findViewById(R.id.preview_productSpec);
            productPrenum = (TextView) view.findViewById(R.id.preview_productPrenum);
            productNum = (TextView) view.findViewById(R.id.preview_productNum);
            productBatch = (TextView) view.findViewById(R.id.preview_productBatch);
            productRemark = (TextView) view.findViewById(R.id.preview_productRemark);
            store = (TextView) view.findViewById(R.id.preview_store);
            position = (TextView) view.findViewById(R.id.preview_position);
            productReason = (TextView) view.findViewById(R.id.preview_productReason);


            // Only the reject-store layout is searched for the prices and for the two layout
            // groups that getRowView shows or hides.
            if (3 == type) {
                productPrice = (TextView) view.findViewById(R.id.preview_productPrice);
                productTaxPrice = (TextView) view.findViewById(R.id.preview_productTaxPrice);

                orderIdLayout = (LinearLayout) view.findViewById(R.id.preview_orderId_layout);
                productPrenumLayout = (LinearLayout) view.findViewById(R.id.preview_productPrenum_layout);
            }

        }
    }
}
