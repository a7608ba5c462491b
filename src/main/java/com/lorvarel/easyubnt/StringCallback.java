/*
 * A single-method consumer that receives one string result.
 */
package com.lorvarel.easyubnt;

interface StringCallback {
    public void accept(String string);
}
