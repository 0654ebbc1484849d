/*
 * Scratch activity that, on every creation including restores, passes android.R.id.content and
 * null to a() on the result of e().a(), then calls a() on it.
 */
package com.zalremex.test;

import android.mysupport.v4.app.MyFragmentActivity;
import android.mysupport.v4.app.k;
import android.os.Bundle;

public class TestActivity extends MyFragmentActivity{
    public final String className = ".TestActivity";

    @Override
    public void q() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        k fragmentTransaction = e().a();
        //TODO add your fragment
        fragmentTransaction.a(android.R.id.content, null);
        fragmentTransaction.a();
    }

}
