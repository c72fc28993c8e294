/*
 * Checks that VersionedParcelParcel reads fields back from a Parcel by id. Fields written with ids
 * 1, 9, 10 and 12 come back in order. Asking for an id that is not there gives the caller's
 * default and does not lose the fields after it.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelParcelTest {

    private static Parcel written() {
        Parcel parcel = Parcel.obtain();
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        out.writeInt(7, 1);
        out.writeString("headline", 9);
        out.writeByteArray(new byte[] {1, 2}, 10);
        out.writeLong(42L, 12);
        out.closeField();
        // Rewinds the parcel so the reader starts at the first field.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void fieldsReadBackInWrittenOrder() {
        VersionedParcelParcel in = new VersionedParcelParcel(written());
        assertEquals(7, in.readInt(0, 1));
        assertEquals("headline", in.readString("", 9));
        assertArrayEquals(new byte[] {1, 2}, in.readByteArray(null, 10));
        assertEquals(42L, in.readLong(0L, 12));
    }

    @Test
    public void skippedAndMissingFieldsGiveTheDefault() {
        VersionedParcelParcel in = new VersionedParcelParcel(written());
        // Id 5 was never written, so the null default comes back, and field 10 is still found
        // after it. Id 11 likewise gives -1, and field 12 still reads 42.
        assertNull(in.readString(null, 5));
        assertArrayEquals(new byte[] {1, 2}, in.readByteArray(null, 10));
        assertEquals(-1, in.readInt(-1, 11));
        assertEquals(42L, in.readLong(0L, 12));
    }
}
