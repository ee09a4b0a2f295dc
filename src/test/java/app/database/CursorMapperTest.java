package app.database;

import android.database.Cursor;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Country;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.DictionaryRegistry;

@RunWith(RobolectricTestRunner.class)
public class CursorMapperTest {

    /**
     * A form's two requests store their answers at once: the dictionary's writer waits
     * for the connection that the other thread's transaction holds, and that transaction then
     * deletes a row. Both finish, and the dictionary is stored.
     */
    @Test
    public void aDictionaryStoredWhileAnotherThreadsTransactionWritesRowsIsStoredWhenItEnds() throws Exception {
        MBSClient app = (MBSClient) RuntimeEnvironment.getApplication();
        DatabaseHelper.instance = null;
        app.initDatabase();
        CursorMapper db = app.encryptedDatabase;
        DictionaryRegistry countries = new DictionaryRegistry();
        countries.dictionaryName = "Country";
        ArrayList<BaseDictionaryData> rows = new ArrayList<>();
        for (String name : new String[]{"Norway", "Chile"}) {
            Country country = new Country();
            country.setStringField("Name", name);
            rows.add(country);
        }
        boolean[] stored = new boolean[1];
        CountDownLatch holding = new CountDownLatch(1);
        CountDownLatch writerWaits = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            db.database.beginTransaction();
            try {
                holding.countDown();
                writerWaits.await();
                db.deleteRows("CorrAccounts", "BIC = ?", new String[]{"044525225"});
                db.database.setTransactionSuccessful();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                db.database.endTransaction();
            }
        });
        Thread writer = new Thread(() -> stored[0] = db.replaceDictionary(countries, rows));
        holder.setDaemon(true);
        writer.setDaemon(true);
        holder.start();
        holding.await();
        writer.start();
        long deadline = System.currentTimeMillis() + 10_000;
        while (writer.getState() != Thread.State.WAITING && writer.getState() != Thread.State.TIMED_WAITING
                && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        writerWaits.countDown();
        holder.join(10_000);
        writer.join(10_000);

        assertFalse("the transaction's delete still waits", holder.isAlive());
        assertFalse("the dictionary's writer still waits", writer.isAlive());
        assertTrue(stored[0]);
        try (Cursor cursor = db.database.rawQuery("SELECT Name FROM Country ORDER BY Name", null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Chile", cursor.getString(0));
        }
    }
}
