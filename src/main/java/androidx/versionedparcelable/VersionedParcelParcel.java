/*
 * Adapts an Android Parcel to the VersionedParcel format: plain values go straight through to the
 * Parcel, while each field is framed by a size int and an id int so a reader can skip frames it
 * does not need. When writing, setOutputField lays down the header with a zero size and closeField
 * backfills the size once the field's data is complete. When reading, readField walks headers
 * forward from mNextRead within the window from mStart to mEnd. Sub-parcels share the parent's
 * Parcel and reflection caches but read a narrower window.
 */
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import androidx.collection.ArrayMap;

class VersionedParcelParcel extends VersionedParcel {
    /**
     * Id from the last frame header that readField consumed; -1 until the first header is read.
     */
    private int mCurrentField = -1;
    private final int mEnd;
    /**
     * Maps each written field id to the position of its size placeholder, so closeField can go
     * back and fill it in.
     */
    private final SparseIntArray mOffsets = new SparseIntArray();
    private final Parcel mParcel;
    /**
     * Id of the field currently being written, or -1 before the first setOutputField.
     */
    private int mPendingField = -1;
    private final String mPrefix;
    private final int mStart;
    /**
     * Position of the next unread frame header; it begins at mStart and grows by each frame's
     * stored size.
     */
    private int mNextRead = 0;

    VersionedParcelParcel(Parcel p) {
        // Covers the Parcel from its current position to its data size, with an empty prefix and
        // new caches.
        this(p, p.dataPosition(), p.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    private VersionedParcelParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> cache) {
        super(readCache, writeCache, cache);
        this.mParcel = parcel;
        this.mStart = start;
        this.mEnd = end;
        this.mNextRead = this.mStart;
        this.mPrefix = prefix;
    }

    @Override
    public void closeField() {
        int i = this.mPendingField;
        if (i >= 0) {
            // The stored size counts the header too: a field whose header starts at 100 and whose
            // value ends at 112 gets 12 written at 100, which is exactly the step readField takes
            // to reach the next header.
            int offset = this.mOffsets.get(i);
            int pos = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(offset);
            this.mParcel.writeInt(pos - offset);
            // Restores the write position so later data follows the field instead of overwriting
            // it.
            this.mParcel.setDataPosition(pos);
        }
    }

    @Override
    public void writeByteArray(byte[] buff) {
        if (buff != null) {
            // A length of -1 marks null; readByteArray returns null for any negative length.
            this.mParcel.writeInt(buff.length);
            this.mParcel.writeByteArray(buff);
            return;
        }
        this.mParcel.writeInt(-1);
    }

    @Override
    protected VersionedParcel createSubParcel() {
        Parcel parcel = this.mParcel;
        int dataPosition = parcel.dataPosition();
        int i = this.mNextRead;
        // With no frame read yet, the child may read to this parcel's end; otherwise it stops at
        // mNextRead, the end of the current frame. It starts at the present data position.
        if (i == this.mStart) {
            i = this.mEnd;
        }
        return new VersionedParcelParcel(parcel, dataPosition, i, this.mPrefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public void setOutputField(int val) {
        closeField();
        this.mPendingField = val;
        // Header order is size then id, the order readField reads them. The previous field is
        // closed first so its size is final before the new offset is recorded.
        this.mOffsets.put(val, this.mParcel.dataPosition());
        writeInt(0);
        writeInt(val);
    }

    @Override
    public void writeInt(int val) {
        this.mParcel.writeInt(val);
    }

    @Override
    public boolean readBoolean() {
        return this.mParcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int len = this.mParcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        // Parcel.writeByteArray stores its own length as well, so this read consumes that inner
        // length and then the bytes, after the explicit length read above.
        this.mParcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
    }

    @Override
    public int readInt() {
        return this.mParcel.readInt();
    }

    @Override
    public String readString() {
        return this.mParcel.readString();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.mParcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }

    /**
     * The scan only moves forward from mNextRead, so fields must be requested in
     * written order. It stops once the current id is past fieldId.
     */
    @Override
    public boolean readField(int fieldId) {
        while (this.mNextRead < this.mEnd) {
            int i = this.mCurrentField;
            if (i == fieldId) {
                return true;
            }
            if (i > fieldId) {
                return false;
            }
            // Seeks to the header, reads size and id, then moves mNextRead past the frame; the
            // data position is left just after the id, so a matching field's value is read next.
            // Looking for id 3 among frames 1 and 3: the first pass reads 1, the second reads 3,
            // and true is returned at the next check or after the loop if frame 3 was last.
            this.mParcel.setDataPosition(this.mNextRead);
            int size = this.mParcel.readInt();
            this.mCurrentField = this.mParcel.readInt();
            this.mNextRead += size;
        }
        // Reached once the window is exhausted; the last header read may still be the requested
        // one.
        return this.mCurrentField == fieldId;
    }

    @Override
    public void writeParcelable(Parcelable val) {
        this.mParcel.writeParcelable(val, 0);
    }

    @Override
    protected void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, this.mParcel, 0);
    }

    @Override
    public void writeString(String val) {
        this.mParcel.writeString(val);
    }

    @Override
    public void writeBoolean(boolean val) {
        // Booleans take a full int; readBoolean treats any nonzero value as true.
        this.mParcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            this.mParcel.writeInt(len);
            this.mParcel.writeByteArray(b, offset, len);
            return;
        }
        this.mParcel.writeInt(-1);
    }

    @Override
    public void writeLong(long val) {
        this.mParcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        this.mParcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        this.mParcel.writeDouble(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        this.mParcel.writeStrongBinder(val);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        this.mParcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        this.mParcel.writeBundle(val);
    }

    @Override
    public long readLong() {
        return this.mParcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.mParcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.mParcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.mParcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.mParcel.readBundle(VersionedParcelParcel.class.getClassLoader());
    }
}
