/*
 * Stand-in for HoloEverywhere's LayoutInflater (the UI library is not served in a usable build): a
 * LayoutInflater that hands every inflation to the platform inflater it wraps.
 */
package org.holoeverywhere;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

public class LayoutInflater extends android.view.LayoutInflater {
    private final android.view.LayoutInflater original;

    protected LayoutInflater(android.view.LayoutInflater original, Context context) {
        super(original, context);
        this.original = original;
    }

    public static LayoutInflater from(android.view.LayoutInflater inflater) {
        if (inflater instanceof LayoutInflater) {
            return (LayoutInflater) inflater;
        }
        return new LayoutInflater(inflater, inflater.getContext());
    }

    @Override
    public android.view.LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflater(original.cloneInContext(newContext), newContext);
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        return original.inflate(parser, root, attachToRoot);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return original.inflate(resource, root, attachToRoot);
    }
}
