/*
 * Oil name option with an id and a display name, parsed from JSON, with a checked flag for
 * selection, and written to a parcel as id then name. Two items count as equal when the base
 * equals says so, or when both are OilNameItem with equal ids; two null ids also count as equal.
 */
package com.zalremex.carFee;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalremex.base.model.BaseItem;
import com.zalremex.net.param.JsonObject;

public class OilNameItem extends BaseItem implements Parcelable{

    public String id;
    public String name;

    public static final Creator<OilNameItem> CREATOR = new OilNameItemCreator();

    public OilNameItem() {

    }

    /**
     * writeToParcel does not write this flag, so the selection state is not part of the parcel.
     */
    public boolean checked;

    public static OilNameItem fromParams(JsonObject obj) {
        if (obj == null) {
            return null;
        }
        OilNameItem temp = new OilNameItem();
        temp.id = obj.getString("id");
        temp.name = obj.getString("name");
        return temp;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equals(o);
        if (!result) {
            if (o instanceof OilNameItem) {
                if (!TextUtils.equals(((OilNameItem) o).id, id)) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
