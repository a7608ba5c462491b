/*
 * A no-argument action that dialog listeners run when their event fires.
 */
package com.lorvarel.easyubnt;

public interface DoneCallback {
    public void execute();
}
