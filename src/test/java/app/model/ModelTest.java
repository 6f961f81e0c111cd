/*
 * Checks the parcel creators and a provider task under Robolectric's Android runtime. A record
 * written with writeToParcel and read back through CREATOR keeps its fields, and a rewrite gives
 * identical bytes. An unknown field id is skipped, and the provider's awaited task carries an
 * IllegalStateException.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void levelRecordComesBackThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        new LevelRecord("pack 3", 41).writeToParcel(parcel, 0);
        // Rewind so the creator starts reading at the object header just written.
        parcel.setDataPosition(0);

        LevelRecord read = LevelRecord.CREATOR.createFromParcel(parcel);

        assertEquals("pack 3", read.getLabel());
        assertEquals(41, read.getCount());
    }

    @Test
    public void accountInfoWrittenAgainGivesTheSameBytes() {
        Parcel first = Parcel.obtain();
        new AccountInfo("id-7", "Ada").writeToParcel(first, 0);
        first.setDataPosition(0);
        Parcel second = Parcel.obtain();
        AccountInfo.CREATOR.createFromParcel(first).writeToParcel(second, 0);

        // Equal bytes mean the writer and the creator agree on every id, type and order.
        assertArrayEquals(first.marshall(), second.marshall());
    }

    @Test
    public void aFieldWithAnUnknownIdIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "kept", false);
        // Id 9 sits between the two known fields, so the reader must skip it and still find id 2
        // after it.
        SafeParcelWriter.writeString(parcel, 9, "from a newer writer", false);
        SafeParcelWriter.writeInt(parcel, 2, 5);
        // Patches the size into the header that validateObjectHeader later turns into the end
        // position.
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);

        LevelRecord read = LevelRecord.CREATOR.createFromParcel(parcel);

        assertEquals("kept", read.getLabel());
        assertEquals(5, read.getCount());
    }

    @Test
    public void theProviderHandsOnATask() {
        Task task = ComponentFactory.create(RuntimeEnvironment.getApplication()).getProvider().await();

        assertTrue(task.getException() instanceof IllegalStateException);
    }
}
