package com.belteria.online.radio.service;

import android.content.Context;

import com.belteria.online.radio.utils.JsonUtils;

/** Answers whether the device has a connected network. */
public class ServiceManager {

    private final Context context;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return JsonUtils.isNetworkAvailable(context);
    }
}
