/*
 * Pair whose toString is its first value, so an ArrayAdapter shows the label while code reads
 * second as the value.
 */
package com.lorvarel.easyubnt;

import android.util.Pair;

public final class LabeledPair<F, S> extends Pair<F, S> {

    public LabeledPair(F label, S value) {
        super(label, value);
    }
    
    @Override
    public final String toString() {
        return this.first.toString();
    }
}
