package com.dalvilia.tmw;

import android.os.Binder;

public class TMWService$LocalBinder extends Binder {
    /**
     * Gives the bound client direct access to the running service instance.
     */
    final TMWService service;

    public TMWService$LocalBinder(TMWService service) {
        this.service = service;
    }
}
