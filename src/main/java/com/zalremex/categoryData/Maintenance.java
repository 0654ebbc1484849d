/*
 * Maintenance category node that builds a two-level tree. fromParams marks a node whose parent_id
 * is 0 as top level, addIfRoot collects such roots into a list, and addChild attaches a non-root
 * item under the node whose id matches its parentId. Equality is the base comparison plus an id
 * match, and toString returns the name for display.
 */
package com.zalremex.categoryData;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalremex.base.model.BaseItem;
import com.zalremex.net.param.JsonObject;

import java.util.ArrayList;

public class Maintenance extends BaseItem implements Parcelable {

    public boolean selected;

    public String id;

    public String parentId;

    public String name;

    public ArrayList<Maintenance> children;

    public boolean hasChildren;

    public static final Creator<Maintenance> CREATOR = new MaintenanceCreator();

    public boolean topLevel;

    public Maintenance() {

    }

    public static Maintenance fromParams(JsonObject params) {
        if (params == null) {
            return null;
        }
        Maintenance shop = new Maintenance();
        shop.id = params.getString("id");
        shop.name = params.getString("name");
        long parent_id = params.getLong("parent_id");
        // parent_id is read as a number and stored as text, so 0 becomes "0", the value addIfRoot
        // compares against.
        shop.parentId = parent_id + "";
        if (parent_id == 0) {
            shop.topLevel = true;
        } else {
            shop.topLevel = false;
        }
        return shop;
    }

    public boolean addChild(Maintenance item) {
        boolean result = false;
        if (item != null) {
            if (!item.topLevel) {
                if (TextUtils.equals(item.parentId, id)) {
                    if (this.children == null) {
                        this.children = new ArrayList<>();
                    }
                    // Sets the flag on the child that was last before this add, not on the new
                    // one, so after adding A, B and C only A and B have hasChildren true.
                    if (this.children.size() > 0) {
                        this.children.get(this.children.size() - 1).hasChildren = true;
                    }
                    this.children.add(item);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Only parentId "0" counts as root and anything else is left out of the list; a null item
     * throws NullPointerException.
     */
    public static <T extends Maintenance> boolean addIfRoot(ArrayList<T> array, T item) {
        boolean result = false;
        if (TextUtils.equals(item.parentId, "0")) {
            array.add(item);
            result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equals(o);
        if (!result) {
            if (o instanceof Maintenance) {
                if (!TextUtils.equals(((Maintenance) o).id, id)) {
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
        // Only id, name and parentId are written; children, selected, hasChildren and topLevel are
        // not part of the parcel.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.parentId);
    }

}
