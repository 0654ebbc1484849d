/*
 * Holds one insurance phone entry parsed from JSON, compared by id, and passed between components
 * as a Parcel.
 */
package com.zalremex.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalremex.base.model.BaseItem;
import com.zalremex.util.json.JsonObject;

public class InsurancePhoneItem extends BaseItem implements Parcelable {

    public String id; //”id”:”1”,
    public String name;//	Item名称
    public String phone;//	保险电话

    public boolean selected;

    /**
     * Returns null for a null object; each field takes whatever getString yields for its key.
     */
    public static InsurancePhoneItem fromJson(JsonObject json) {
        if (json == null) {
            return null;
        }
        InsurancePhoneItem item = new InsurancePhoneItem();
        item.id = json.getString("id");
        item.name = json.getString("name");
        item.phone = json.getString("phone");
        return item;
    }

    @Override
    public boolean equals(final Object o) {
        // Two items are equal when super.equals says so or both have the same id; TextUtils.equals
        // treats two null ids as equal.
        return super.equals(o) ||
                ((o instanceof InsurancePhoneItem) && TextUtils.equals(((InsurancePhoneItem) o).id, id));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go in the order id, name, phone, and CREATOR must read them back in exactly
        // that order; selected is not written.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
    }

    public static final Parcelable.Creator<InsurancePhoneItem> CREATOR = new InsurancePhoneItemCreator();

}
