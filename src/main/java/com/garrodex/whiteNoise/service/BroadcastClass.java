/*
 * A broadcast receiver that forwards each intent to a new PlaybackManager.ActionReceiver built on
 * the controller of PlayService's binder.
 */
package com.garrodex.whiteNoise.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.playback.PlaybackManager;

/**
 * Receives the notification's pause/play action and hands it to the playing manager's action.
 */
public class BroadcastClass extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // While PlayService.binder is null, the broadcast is dropped.
        if (PlayService.binder != null) {
            new PlaybackManager.ActionReceiver(PlayService.binder.controller).onReceive(context, intent);
        }
    }
}
