/*
 * Abstract root for data beans that makes every subclass an Android Parcelable.
 */
package com.welteria.app.base;

import android.os.Parcelable;

public abstract class BaseBean implements Parcelable {
}
