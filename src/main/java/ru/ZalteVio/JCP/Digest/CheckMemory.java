package ru.ZalteVio.JCP.Digest;

/**
 * Вычисление 32-битной контрольной суммы над массивом целых чисел.
 * <p/>
 * Состояние состоит из двух 32-битных значений, которые поочередно
 * обновляются элементами массива с помощью сдвига с обратной связью
 * {@link #feedbackShift(int)}. Результат - сумма двух значений состояния.
 */
public class CheckMemory {

    /** @see #feedbackShift(int) */
    private static final int C = 0xB2AD9625;               // Полином обратной связи сдвига

    /**
     * Первое начальное значение состояния.
     */
    private static final int    IV_1 = 0x3275AED6;

    /**
     * Второе начальное значение состояния.
     */
    private static final int    IV_2 = 0xEEEEEEEC;

    /** Первое значение (32-битное) состояния. */
    private int st1 = IV_1;
    /** Второе значение (32-битное) состояния. */
    private int st2 = IV_2;

    /**
     * Количество обработанных элементов.
     */
    private int processed = 0;

    /**
     * Вспомогательная функция: сдвигает параметр <tt>val</tt> вправо на 1 бит
     * и, если младший бит был установлен, складывает по модулю 2
     * с 32-битной константой {@link #C}.
     *
     * @param val значение для сдвига
     * @return результат сдвига с обратной связью
     */
    private static int feedbackShift(int val) {
        // The unsigned shift clears the top bit before C is mixed in. For example, val = 1 gives
        // C, and val = 2 gives 1.
        int res = val >>> 1;
        if ((val & 0x1) == 1) res ^= C;
        return res;
    }

    /**
     * Вычисление контрольной информации по участку памяти.
     * <br/>Это 32-битная контрольная сумма.
     * @param buf массив для проверки.
     * @param offset смещение до начала проверки.
     * @param bufLen количество проверяемых элементов.
     * @return Контрольная информация (0 при нулевой длине).
     */
    public static int checkMem32(final int[] buf, int offset, final int bufLen) {
        if (bufLen == 0)    return 0;
        int k;

        int st1 = IV_1;
        int st2 = IV_2;
        // Elements are taken in pairs: the first updates st1 and the second updates st2. With
        // bufLen = 5 there are two pairs, and the fifth element updates st1 alone.
        for (int i = 0; i < bufLen >> 1; ++ i) {
            k = feedbackShift(st1) ^ st2;
            st1 = k ^ buf[offset++];
            k = feedbackShift(st2) ^ st1;
            st2 = k ^ buf[offset++];
        }
        if ((bufLen & 1) != 0) {
            k = feedbackShift(st1) ^ st2 ^ buf[offset++];
            st1 = k;
        }
        // The sum wraps modulo 2^32. A zero length returns 0 early instead of the sum of the
        // initial values.
        return st2 + st1;
    }

    /**
     * Проверка участка памяти по ранее вычисленной контрольной сумме.
     * <br/>Это 32-битная контрольная сумма.
     * @param buf массив для проверки.
     * @param offset смещение до начала проверки.
     * @param bufLen количество проверяемых элементов.
     * @param res ожидаемая контрольная сумма.
     * @return <tt>true</tt>, если контрольная сумма совпала; <tt>false</tt> при
     * несовпадении или нулевой длине.
     */
    public static boolean verifyMem32(final int[] buf, int offset, final int bufLen, final int res) {
        // A zero length is rejected even when res is 0, so this method is not the same as
        // comparing against checkMem32.
        if (bufLen == 0)    return false;
        boolean bOk = false;
        int k;

        int st1 = IV_1;
        int st2 = IV_2;
        for (int i = 0; i < bufLen >> 1; ++ i) {
            k = feedbackShift(st1) ^ st2;
            st1 = k ^ buf[offset++];
            k = feedbackShift(st2) ^ st1;
            st2 = k ^ buf[offset++];
        }
        if ((bufLen & 1) != 0) {
            k = feedbackShift(st1) ^ st2 ^ buf[offset++];
            st1 = k;
        }
        k = st2 + st1;
        if (res == k) bOk = true;
        return bOk;
    }

    /**
     * Получить текущую 32-битную контрольную сумму.
     * @return Результат вычисления (0, если данные не обрабатывались).
     */
    public int get() {
        // Without data, 0 is returned instead of IV_1 + IV_2, which matches checkMem32 for a zero
        // length.
        if (processed == 0) return 0;
        else return st1 + st2;
    }

    /**
     * Сброс контрольной суммы для новой последовательности вычислений.
     */
    public void reset() {
        st1 = IV_1;
        st2 = IV_2;
        // processed must be cleared too, because its parity decides which state value the next
        // update starts with.
        processed = 0;
    }

    /**
     * Обновление контрольной суммы по данным, представленным в <tt>buf</tt> массиве.
     * @param buf массив с данными.
     * @param offset смещение нужных значений.
     * @param bufLen количество обрабатываемых элементов.
     */
    public void update(final int[] buf, int offset, int bufLen) {
        int k;
        // после нечетного числа элементов следующим обновляется второе значение состояния
        if ((processed & 0x1) != 0  &&  bufLen != 0) {
            k = feedbackShift(st2) ^ st1;
            st2 = k ^ buf[offset++];
            processed ++;
            bufLen --;
        }
        for (int i = 0; i < bufLen >> 1; ++ i) {
            k = feedbackShift(st1);
            st1 = k ^ st2 ^ buf[offset++];
            k = feedbackShift(st2) ^ st1;
            st2 = k ^ buf[offset++];
            processed += 2;
        }
        if ((bufLen & 1) != 0) {
            k = feedbackShift(st1) ^ st2;
            // offset is not advanced because this is the last element of this call.
            st1 = k ^ buf[offset];
            processed ++;
        }
    }
}
