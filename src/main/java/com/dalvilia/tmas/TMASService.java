/*
 * Service adding nothing to TMWService; onCreate only calls the superclass.
 */
package com.dalvilia.tmas;

import com.dalvilia.tmw.TMWService;

public class TMASService extends TMWService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
