// Stand-in for UMP's FormError (the stand-in never reports one).
package com.google.android.ump;

public abstract class FormError {
    public abstract String getMessage();
}
