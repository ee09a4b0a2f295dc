package ru.ZalteVio.Crypto.Cipher;

/**
 * Реализация алгоритма вычисления имитовставки ГОСТ 34.13 2015 Кузнечик
 *
 */
public class GostKuznechikMac extends GostMagmaMac {

    /**
     * MAC output is 8 bytes, half the 16-byte block.
     */
    protected static final int KUZN_MAC_SIZE = 8;

    /**
     * Конструктор.
     *
     * @param mac Объект алгоритма вычисления имитовставки.
     */
    private GostKuznechikMac(GostKuznechikMac mac) {
        super(mac);
    }

    /**
     * Конструктор.
     */
    public GostKuznechikMac() {
        super();
    }

    /**
     * Клонирует текущий элемент алгоритма.
     *
     * @return Клон текущего объекта внутренней реализации класса.
     */
    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public Object clone() {
        // Copying goes through the protected copy constructor of the parent, not Object.clone.
        GostKuznechikMac un = new GostKuznechikMac(this);
        return un;
    }

    /**
     * Block size 16 overrides the Magma default; the MAC stays at 8 bytes.
     */
    @Override
    public void setDefaultSize() {
        byteBlockSize = 16;
        macSize = KUZN_MAC_SIZE;
    }
}
