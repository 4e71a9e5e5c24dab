/*
 * Parcelable creator that rebuilds an MdtaMetadataEntry through its Parcel constructor and makes
 * typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.extractor.mp4.MdtaMetadataEntry;

public final class MdtaMetadataEntryCreator implements Parcelable.Creator<MdtaMetadataEntry> {
    @Override
    public MdtaMetadataEntry createFromParcel(Parcel in) {
        return new MdtaMetadataEntry(in, null);
    }

    @Override
    public MdtaMetadataEntry[] newArray(int size) {
        return new MdtaMetadataEntry[size];
    }
}
