/*
 * Runs the enterprise-type spreadsheet import on the IntentService worker thread, then stores
 * typeVersion 1 in the "jjarea" preferences. Exceptions thrown here are only printed.
 */
package com.ibm.moa.tzpublicapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ibm.moa.tzpublicapp.utils.ExeclUtils;

public class ImpEntTypesService extends IntentService {

    public ImpEntTypesService() {
        super("ImpEntTypesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ExeclUtils.impEntType(this.getApplication());
            SharedPreferences sp = this.getSharedPreferences("jjarea", Context.MODE_APPEND);
            // commit() writes synchronously, which is acceptable because onHandleIntent already
            // runs off the main thread.
            sp.edit().putInt("typeVersion", 1).commit();
            Log.e("ImpEntTypesService", "ImpEntTypesService onHandleIntent import complete................................");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
