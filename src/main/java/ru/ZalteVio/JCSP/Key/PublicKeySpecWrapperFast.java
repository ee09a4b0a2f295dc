/*
 * Keeps one public key blob behind an array of slots, each with its own lock, key handle and
 * created flag, so that threads can use separate handles. A thread finds its slot by masking its
 * id, and getLock and getKeyHandle both return that slot's members. initialize(true) builds new
 * slots and creates keys in all of them. initialize(false) recreates only the calling thread's
 * slot, and only when key protection is on. clearAll destroys every created handle.
 */
package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCP.Util.GetProperty;
import ru.ZalteVio.JCSP.JCSPLogger;
import ru.ZalteVio.JCSP.MSCAPI.KeyHandle;

/**
 * Версия обвертки над открытым ключом, где количество слотов для сохранения открытого ключа регулируется свойством public_key_fast_n.
 */
public class PublicKeySpecWrapperFast extends PublicKeySpecWrapperBase {
    public static final int PUBLIC_KEY_FAST_N_DEFAULT = 16;

    public static final boolean USE_PUBLIC_KEY_FAST =
            GetProperty.getBooleanProperty("use_public_key_fast", false);

    public static final int PUBLIC_KEY_FAST_N =
            GetProperty.getIntegerProperty("public_key_fast_n", PUBLIC_KEY_FAST_N_DEFAULT);

    /**
     * A value of zero or less falls back to the default, so public_key_fast_n=0 gives 16 slots;
     * currentSlot also masks with this count.
     */
    private static final int slotCount = PUBLIC_KEY_FAST_N > 0 ? PUBLIC_KEY_FAST_N : PUBLIC_KEY_FAST_N_DEFAULT;

    /**
     * A slot is reached only through the thread ids that map to its index.
     */
    private final KeyValue[] slots = new KeyValue[slotCount];

    public PublicKeySpecWrapperFast(final PublicKeyBlob publicKeyBlob, final boolean ver30Compliant, final boolean protectedFlag,
                                    final boolean withDH) {
        super(publicKeyBlob, ver30Compliant, protectedFlag, withDH);
        // With protection on, a first failure of initializeSlots is swallowed and the call below
        // runs once more; a second failure propagates to the caller.
        if (USE_PUBLIC_KEY_PROTECTED) {
            try {
                initializeSlots();
                return;
            } catch (final Exception e) {
                // Ошибка игнорируется, инициализация повторяется ниже.
            }
        }

        // Инициализируем слоты для хранения открытых ключей.
        initializeSlots();
    }

    @Override
    public Object getLock() {
        return slots[currentSlot()].lock;
    }

    @Override
    public KeyHandle getKeyHandle() {
        return slots[currentSlot()].keyHandle;
    }

    /**
     * The copy gets new lock objects, so it shares no monitors with the origin; copyKeys then
     * fills the new slots from the origin's slots.
     */
    public PublicKeySpecWrapperFast(PublicKeySpecWrapperFast origin) {
        super(origin.blob, origin.ver30Compliant, origin.protectedFlag, origin.withDH);
            for (int i = 0; i < origin.slots.length; i++) {
                this.slots[i] = new KeyValue(new Object());
            }
            copyKeys(origin.slots, slots);
    }

    private void clearSlot(int i) {
        JCSPLogger.subEnter();
        synchronized (slots[i].lock) {
            // Only slots flagged as created are destroyed, and the flag is then reset, so clearing
            // a slot twice destroys its handle once.
            if (slots[i] != null && slots[i].created) {
                slots[i].keyHandle.destroy();
                slots[i].created = false;
            }
        }
        JCSPLogger.subExit();
    }

    @Override
    public void initialize(boolean constructor) {
        JCSPLogger.subEnter();
        JCSPLogger.fine("[" + Thread.currentThread().getName() + "] :: creating public key...");

        if (constructor) {
            JCSPLogger.fine("[" + Thread.currentThread().getName() + "] :: creating public key (constructor)...");
            for (int i = 0; i < slots.length; i++) {
                this.slots[i] = new KeyValue(new Object());
            }
            // Создаем открытые ключи во всех слотах.
            createKeys(this.blob, this.withDH, this.ver30Compliant, this.protectedFlag, this.slots);
            JCSPLogger.fine("[" + Thread.currentThread().getName() + "] :: the public key has been created (constructor).");
            return;
        } else {
            if (USE_PUBLIC_KEY_PROTECTED) {
                JCSPLogger.fine("[" + Thread.currentThread().getName() + "] :: restoring the public key...");
                // Holding the current slot's lock serializes this restore with other threads on
                // the same slot. Wrapping that single slot in a one-element array makes createKeys
                // rebuild only it.
                synchronized (getLock()) {
                    final int slotIndex = currentSlot();
                    JCSPLogger.fine("[" + Thread.currentThread().getName() + "] :: restoring the public key with ID #" + slotIndex);
                    clearSlot(slotIndex);
                    // Пересоздаем открытый ключ в слоте текущего потока.
                    KeyValue[] values = {slots[slotIndex]};
                    createKeys(this.blob, this.withDH, this.ver30Compliant, this.protectedFlag, values);

                    destroyed = false;
                    JCSPLogger.fine("[" + Thread.currentThread().getName() + "] :: the public key has been restored.");
                }
            } else {
                // Защита ключа в памяти не включена.
                throw new IllegalStateException("Cannot restore unprotected key.");
            }
        }
        JCSPLogger.subExit();
    }

    /**
     * With 16 slots, thread id 37 gives 37 & 15 = 5, so ids 5, 21 and 37 all share slot 5.
     */
    private static int currentSlot() {
        return (int) (Thread.currentThread().getId() & (slotCount - 1));
    }

    @Override
    public void clearAll() {
        // The wrapper's monitor stops concurrent clearAll calls from interleaving, while each slot
        // is still cleared under its own lock.
        synchronized (this) {
            for (int slotIndex = 0; slotIndex < slotCount; slotIndex++) {
                clearSlot(slotIndex);
            }
        }
    }

    /**
     * Returns a new wrapper built by the copy constructor; duplicate delegates here.
     */
    public PublicKeySpecWrapperFast copy() {
        return new PublicKeySpecWrapperFast(this);
    }

    @Override
    public PublicKeySpecWrapperBase duplicate() {
        return copy();
    };
}
