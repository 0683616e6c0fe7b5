package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

class c
  implements Parcelable.ClassLoaderCreator
{
  private final b a;

  public c(b callbacks)
  {
    this.a = callbacks;
  }

  public Object createFromParcel(Parcel parcel)
  {
    // The variant without a class loader forwards null as the loader.
    return this.a.a(parcel, null);
  }

  public Object createFromParcel(Parcel parcel, ClassLoader classLoader)
  {
    return this.a.a(parcel, classLoader);
  }

  public Object[] newArray(int size)
  {
    return this.a.a(size);
  }
}
