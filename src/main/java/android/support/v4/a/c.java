/*
 * Adapts a ParcelableCompatCreatorCallbacks to the platform Parcelable.ClassLoaderCreator
 * interface by forwarding each create and array call to the wrapped callbacks unchanged.
 */
package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class c
  implements Parcelable.ClassLoaderCreator
{
  private final ParcelableCompatCreatorCallbacks callbacks;

  public c(ParcelableCompatCreatorCallbacks callbacks)
  {
    this.callbacks = callbacks;
  }

  public Object createFromParcel(Parcel parcel)
  {
    // The one-argument form passes a null class loader, so the callbacks must accept null there.
    return this.callbacks.createFromParcel(parcel, null);
  }

  public Object createFromParcel(Parcel parcel, ClassLoader classLoader)
  {
    return this.callbacks.createFromParcel(parcel, classLoader);
  }

  public Object[] newArray(int size)
  {
    return this.callbacks.newArray(size);
  }
}
