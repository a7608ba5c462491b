/*
 * Checked exception type that adds nothing to Exception.
 */
package com.lorvarel.easyubnt;

public final class AppException extends Exception {

}
