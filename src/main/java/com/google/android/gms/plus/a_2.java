package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Forwards the intent held in the button's tag to the given listener, or starts it itself when no
 * listener was given.
 */
public final class a_2 implements View.OnClickListener, b_2 {
    private PlusOneButton b;
    private final b_2 a;

    public a_2(PlusOneButton plusOneButton, b_2 listener) {
        b = plusOneButton;
        this.a = listener;
    }

    @Override
    public final void a(Intent intent) {
        final Context context = b.getContext();
        // Nothing is started unless the button sits in an Activity and an intent exists.
        if(context instanceof Activity && intent != null)
            ((Activity)context).startActivityForResult(intent, b.d);
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = (Intent)b.a.getTag();
        if(a != null)
            a.a(intent);
        else
            a(intent);
    }
}
