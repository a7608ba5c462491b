package com.lorvarel.easyubnt;

import android.util.Pair;

/**
 * Label/value pair for spinners; ArrayAdapter shows toString, the label.
 */
public final class LabeledPair extends Pair {

    public LabeledPair(Object label, Object value) {
        super(label, value);
    }
    
    @Override
    public final String toString() {
        return this.first.toString();
    }
}
