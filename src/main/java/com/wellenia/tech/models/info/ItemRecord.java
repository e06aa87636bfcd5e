package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.Logger;

public class ItemRecord {

    private String category;
    private String title;
    private String subtitle;
    private String numberText;
    private String code;
    private String tagKey;
    private String tagValue;
    private long sequence;
    private long amount;
    private long quantityTotal;
    private long balance;
    private long reserved;
    private long shipped;
    private long received;

    public ItemRecord() {
    }

    public ItemRecord(String code, long sequence, String numberText,
                      String category, String title, String subtitle) {
        this.sequence = sequence;
        this.category = category;
        this.title = title;
        this.subtitle = subtitle;
        this.numberText = numberText;
        this.code = code;
    }

    public void setCounters(long amount, long received, long shipped, long quantityTotal, long balance, long reserved) {
        this.quantityTotal = quantityTotal;
        this.amount = amount;
        this.balance = balance;
        this.reserved = reserved;
        this.shipped = shipped;
        this.received = received;
    }

    public boolean hasReceived() {
        return received > 0;
    }

    public boolean hasAmount() {
        return amount > 0;
    }

    public boolean hasShipped() {
        return shipped > 0;
    }

    public boolean hasQuantityTotal() {
        return quantityTotal > 0;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getSubtitle() {
        return TextUtils.isEmpty(subtitle) ? "" : subtitle;
    }

    public long getSequence() {
        return sequence;
    }

    public String getCode() {
        return TextUtils.isEmpty(code) ? "" : code;
    }

    public String getCategory() {
        return TextUtils.isEmpty(category) ? "" : category;
    }

    public String getNumberText() {
        return TextUtils.isEmpty(numberText) ? "" : numberText;
    }

    public String getTagKey() {
        return TextUtils.isEmpty(tagKey) ? "" : tagKey;
    }

    public String getTagValue() {
        return TextUtils.isEmpty(tagValue) ? "" : tagValue;
    }

    public void setTag(String tagKey, String tagValue) {
        this.tagKey = tagKey;
        this.tagValue = tagValue;
    }

    public boolean isBlank() {
        return sequence <= 0 && TextUtils.isEmpty(code);
    }

    public long getNumberValue() {
        long numberValue = 0;
        try {
            if (!TextUtils.isEmpty(numberText)) {
                numberValue = Long.valueOf(numberText);
            }
        } catch (NumberFormatException e) {
            Logger.error(e);
        } finally {
            return numberValue;
        }
    }

}
