/*
 * Provides static helpers for sizing and decoding ASN.1 integers, plus a lazily created singleton
 * accessor. base128Length counts the 7-bit groups of a value, and trailingZeros counts the zero
 * bits below the lowest set bit. bitLength measures a long after stripping its repeated sign bits.
 * decodeInteger reads big-endian content bytes from an Asn1DecodeBuffer into a long,
 * sign-extending when asked. The helpers share no state.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;

public final class Asn1IntegerCodec {
    public static Asn1IntegerCodec instance;

    /**
     * Both the static synchronized method and the inner block lock the class object; the inner
     * lock is re-entrant and the instance is created on first call only.
     */
    public static synchronized Asn1IntegerCodec getInstance() {
        Asn1IntegerCodec result;
        synchronized (Asn1IntegerCodec.class) {
            if (instance == null) {
                instance = new Asn1IntegerCodec();
            }
            result = instance;
        }
        return result;
    }

    // Number of 7-bit groups needed to encode the value
    public static final int base128Length(long value) {
        // The limits are successive powers of two, 2^7 up to 2^56, one per added group; example:
        // 300 lies in [128, 16384) and so takes 2 groups. Negative values return 1.
        if (value < 128) {
            return 1;
        }
        if (value < 16384) {
            return 2;
        }
        if (value < 2097152) {
            return 3;
        }
        if (value < 268435456) {
            return 4;
        }
        if (value < 34359738368L) {
            return 5;
        }
        if (value < 4398046511104L) {
            return 6;
        }
        if (value < 562949953421312L) {
            return 7;
        }
        if (value < 72057594037927936L) {
            return 8;
        }
        return 9;
    }

    // Number of trailing zero bits; 32 for zero
    public static final int trailingZeros(int value) {
        // A binary search first picks which byte holds the lowest set bit, then narrows to the
        // bit; position ends as 32 minus the count.
        int position = 0;
        if ((65535 & value) != 0) {
            if ((value & 255) != 0) {
                if ((value & 15) != 0) {
                    if ((value & 3) != 0) {
                        if ((value & 1) != 0) {
                            position = 8;
                        } else {
                            position = 7;
                        }
                    } else if ((value & 4) != 0) {
                        position = 6;
                    } else {
                        position = 5;
                    }
                } else if ((value & 48) != 0) {
                    if ((value & 16) != 0) {
                        position = 4;
                    } else {
                        position = 3;
                    }
                } else if ((value & 64) != 0) {
                    position = 2;
                } else if ((value & 128) != 0) {
                    position = 1;
                }
                // Example: 0x80 fails tests 15, 48 and 64 and matches 128, giving position 1 + 24
                // = 25 and a result of 7.
                position += 24;
            } else {
                int shifted = value >>> 8;
                if ((shifted & 15) != 0) {
                    if ((shifted & 3) != 0) {
                        if ((shifted & 1) != 0) {
                            position = 8;
                        } else {
                            position = 7;
                        }
                    } else if ((shifted & 4) != 0) {
                        position = 6;
                    } else {
                        position = 5;
                    }
                } else if ((shifted & 48) != 0) {
                    if ((shifted & 16) != 0) {
                        position = 4;
                    } else {
                        position = 3;
                    }
                } else if ((shifted & 64) != 0) {
                    position = 2;
                } else if ((shifted & 128) != 0) {
                    position = 1;
                }
                position += 16;
            }
        } else {
            // The low 16 bits are all zero here; a zero input also falls through to position 0 and
            // returns 32.
            int shifted = value >>> 16;
            if ((shifted & 255) != 0) {
                if ((shifted & 15) != 0) {
                    if ((shifted & 3) != 0) {
                        if ((shifted & 1) != 0) {
                            position = 8;
                        } else {
                            position = 7;
                        }
                    } else if ((shifted & 4) != 0) {
                        position = 6;
                    } else {
                        position = 5;
                    }
                } else if ((shifted & 48) != 0) {
                    if ((shifted & 16) != 0) {
                        position = 4;
                    } else {
                        position = 3;
                    }
                } else if ((shifted & 64) != 0) {
                    position = 2;
                } else if ((shifted & 128) != 0) {
                    position = 1;
                }
                position += 8;
            } else {
                int top = value >>> 24;
                if ((top & 15) != 0) {
                    if ((top & 3) != 0) {
                        if ((top & 1) != 0) {
                            position = 8;
                        } else {
                            position = 7;
                        }
                    } else if ((top & 4) != 0) {
                        position = 6;
                    } else {
                        position = 5;
                    }
                } else if ((top & 48) != 0) {
                    if ((top & 16) != 0) {
                        position = 4;
                    } else {
                        position = 3;
                    }
                } else if ((top & 64) != 0) {
                    position = 2;
                } else if ((top & 128) != 0) {
                    position = 1;
                }
            }
        }
        return 32 - position;
    }

    // Number of bits needed to hold the value in two's complement form
    public static final int bitLength(long value) {
        long signBit = -9223372036854775808L & value;
        if (value == 0) {
            return 0;
        }
        int i = 0;
        // The loop counts leading copies of the sign bit; a negative value always ends because
        // shifting eventually clears the top bit.
        while ((-9223372036854775808L & value) == signBit) {
            value <<= 1;
            i++;
        }
        if (signBit == -9223372036854775808L) {
            // Examples: 5 gives i = 61 and returns 3; -4 stops after 62 shifts, is decremented to
            // 61, and returns 3.
            i--;
        }
        return 64 - i;
    }

    public static final long decodeInteger(Asn1DecodeBuffer buffer, int length, boolean isSigned)
            throws Asn1Exception, IOException {
        long result = 0;
        // More than 8 content bytes cannot fit a long and are rejected before any byte is read.
        if (length > 8) {
            throw new Asn1Exception("integer value is too large");
        }

        for (int i = 0; i < length; i++) {
            int bt = buffer.readByte();
            // A negative byte from the buffer marks its end and raises an end-of-buffer error.
            if (bt < 0) {
                throw new Asn1EndOfBufferException(buffer);
            }

            if ((i == 0) && isSigned) {
                // Seeding with -1 sign-extends; example: signed bytes FF 7F give -1*256+255 = -1,
                // then -1*256+127 = -129, while unsigned they give 65407.
                result = (bt > 127) ? -1 : 0;
            }

            result = result * 256 + bt;
        }

        // A length of 0 returns 0 without reading.
        return result;
    }
}
