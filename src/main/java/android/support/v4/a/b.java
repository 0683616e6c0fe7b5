package android.support.v4.a;

import android.os.Parcel;

/** Callbacks that {@link c} forwards a Parcelable creator's calls to. */
public interface b
{
  Object a(Parcel parcel, ClassLoader classLoader);

  Object[] a(int size);
}
