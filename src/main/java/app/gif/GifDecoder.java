/*
 * Parses the header and block structure of GIF data held in a ByteBuffer into a GifHeader, without
 * decoding pixels. For each frame it records geometry, colour table, timing and the buffer
 * position of its image data. readContents drives the parse through readByte, readShort,
 * readBlock, readColorTable and skipBlock, and all of them advance the shared buffer position. A
 * read past the end sets header.status to 1 instead of throwing, and the loops stop once hasError
 * sees a non-zero status. data and header must be set before readContents runs, and block and
 * blockSize hold the last sub-block read.
 */
package app.gif;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class GifDecoder {
    public ByteBuffer data;
    public GifHeader header;
    /**
     * 256 bytes fits any sub-block, because its length comes from one unsigned byte of at most
     * 255.
     */
    public final byte[] block = new byte[256];
    public int blockSize = 0;

    /**
     * Status 0 means no error; the read helpers set it to 1 when data runs out or the structure is
     * bad.
     */
    public final boolean hasError() {
        return this.header.status != 0;
    }

    public final GifHeader readContents() {
        // If the header already has an error, it is returned unchanged and nothing is read.
        if (this.data == null) {
            throw new IllegalStateException("You must call setData() before parseHeader()");
        } else if (this.hasError()) {
            return this.header;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append((char) this.readByte());
            }

            // Only the first three of the six signature bytes are checked, so any version suffix
            // is accepted.
            if (!sb.toString().startsWith("GIF")) {
                this.header.status = 1;
            } else {
                this.header.width = this.readShort();
                this.header.height = this.readShort();
                int packed = this.readByte();
                this.header.gctFlag = (packed & 128) != 0;
                // The low three bits give the table size as 2 to the power n+1: bits 000 give 2
                // colours and bits 111 give 256.
                this.header.gctSize = (int) Math.pow(2.0D, (packed & 7) + 1);
                this.header.bgIndex = this.readByte();
                // pixel aspect ratio, not used
                this.readByte();
                if (this.header.gctFlag && !this.hasError()) {
                    this.header.globalColorTable = this.readColorTable(this.header.gctSize);
                    // The table is null when the data ran out while it was being read, and then
                    // bgColor is left unset.
                    if (this.header.globalColorTable != null) {
                        this.header.bgColor = this.header.globalColorTable[this.header.bgIndex];
                    }
                }
            }

            if (!this.hasError()) {
                boolean done = false;

                while (!done && !this.hasError() && this.header.frameCount <= Integer.MAX_VALUE) {
                    int code = this.readByte();
                    // Each pass reads one block-type byte. 33 is followed by a label and extension
                    // sub-blocks, 44 starts a frame and 59 ends the parse. Any other value,
                    // including the 0 returned past the end of data, marks the data as bad.
                    switch (code) {
                        case 33: {
                            int label = this.readByte();
                            if (label == 249) {
                                // graphics control extension
                                this.header.currentFrame = new GifFrame();
                                // Skips the block size byte; the read at 221 skips the terminating
                                // zero byte.
                                this.readByte();
                                int packed = this.readByte();
                                GifFrame gifFrame = this.header.currentFrame;
                                // Bits 2 to 4 of packed give the disposal method, with 0 taken as
                                // 1. For packed 9, (9 & 28) >> 2 = 2, and bit 0 makes transparency
                                // true.
                                if ((gifFrame.dispose = (packed & 28) >> 2) == 0) {
                                    gifFrame.dispose = 1;
                                }
                                gifFrame.transparency = (packed & 1) != 0;
                                short delay = this.readShort();
                                // Delays below 2 become 10, and the value is then multiplied by
                                // 10, so 0 gives 100 and 5 gives 50.
                                if (delay < 2) {
                                    delay = 10;
                                }
                                GifFrame current = this.header.currentFrame;
                                current.delay = delay * 10;
                                current.transparentColorIndex = this.readByte();
                                this.readByte();
                                break;
                            }
                            if (label == 255) {
                                // application extension
                                this.readBlock();
                                StringBuilder app = new StringBuilder();
                                for (int count = 0; count < 11; ++count) {
                                    app.append((char) this.block[count]);
                                }

                                if (app.toString().equals("NETSCAPE2.0")) {
                                    // For NETSCAPE2.0, every remaining sub-block is read until a
                                    // zero-length one. Other identifiers and other labels fall
                                    // through to skipBlock, which passes over their sub-blocks.
                                    do {
                                        this.readBlock();
                                        if (this.block[0] == 1) {
                                            // loop count bytes, not stored
                                            byte loopCountLow = this.block[1];
                                            byte loopCountHigh = this.block[2];
                                        }
                                    } while (this.blockSize > 0 && !this.hasError());
                                    break;
                                }
                            }
                            this.skipBlock();
                            break;
                        }
                        case 44: {
                            // image descriptor
                            GifHeader target = this.header;
                            // Without a preceding graphics control extension, the frame is a fresh
                            // GifFrame with default values.
                            if (target.currentFrame == null) {
                                target.currentFrame = new GifFrame();
                            }

                            target.currentFrame.x = this.readShort();
                            this.header.currentFrame.y = this.readShort();
                            this.header.currentFrame.width = this.readShort();
                            this.header.currentFrame.height = this.readShort();
                            int packed = this.readByte();
                            boolean hasColorTable = (packed & 128) != 0;
                            // Uses the same power-of-two rule as the global table; with no local
                            // table, lct is null.
                            int lctSize = (int) Math.pow(2.0D, (packed & 7) + 1);
                            GifFrame gifFrame = this.header.currentFrame;
                            gifFrame.interlace = (packed & 64) != 0;
                            if (hasColorTable) {
                                gifFrame.lct = this.readColorTable(lctSize);
                            } else {
                                gifFrame.lct = null;
                            }

                            // Records where the image data starts: the single byte read next,
                            // followed by its sub-blocks, which skipBlock then passes over.
                            this.header.currentFrame.bufferPos = this.data.position();
                            this.readByte();
                            this.skipBlock();
                            // A frame is counted and stored only if no read failed. currentFrame
                            // is cleared so that the next frame's control block starts fresh.
                            if (!this.hasError()) {
                                ++this.header.frameCount;
                                this.header.frames.add(this.header.currentFrame);
                                this.header.currentFrame = null;
                            }
                            break;
                        }
                        case 59:
                            done = true;
                            break;
                        default:
                            this.header.status = 1;
                            break;
                    }
                }

                if (this.header.frameCount < 0) {
                    this.header.status = 1;
                }
            }

            return this.header;
        }
    }

    /**
     * Returns the next byte as 0 to 255; at the end of data it returns 0 and sets the error
     * status.
     */
    public final int readByte() {
        int curByte;
        try {
            curByte = this.data.get() & 255;
        } catch (Exception e) {
            this.header.status = 1;
            curByte = 0;
        }

        return curByte;
    }

    /**
     * Reads two bytes in the buffer's byte order; on underflow it returns 0 and sets the error
     * status.
     */
    private short readShort() {
        try {
            return this.data.getShort();
        } catch (BufferUnderflowException e) {
            this.header.status = 1;
            return 0;
        }
    }

    /**
     * Reads a length byte, then that many bytes into block from index 0. ByteBuffer.get with an
     * offset and length either reads everything or throws, so the loop ends after one pass or the
     * catch sets the error.
     */
    public final void readBlock() {
        this.blockSize = this.readByte();
        if (this.blockSize > 0) {
            int n = 0;

            try {
                while (n < this.blockSize) {
                    int count = this.blockSize - n;
                    this.data.get(this.block, n, count);
                    n += count;
                }
            } catch (Exception e) {
                this.header.status = 1;
            }
        }

    }

    /**
     * Reads 3 bytes per colour and packs each into an opaque ARGB int, so red 0x12, green 0x34 and
     * blue 0x56 give 0xFF123456. The array always has 256 entries, so any byte index fits. If the
     * data is too short, get throws before the array is made and null is returned.
     */
    public final int[] readColorTable(int ncolors) {
        byte[] count = new byte[3 * ncolors];
        int[] tab = null;

        try {
            this.data.get(count);
            tab = new int[256];
            int i = 0;

            for (int j = 0; j < ncolors; ++j) {
                int r = count[i++] & 255;
                int g = count[i++] & 255;
                int b = count[i++] & 255;
                tab[j] = 255 << 24 | r << 16 | g << 8 | b;
            }
        } catch (BufferUnderflowException e) {
            this.header.status = 1;
        }

        return tab;
    }

    /**
     * Passes over a chain of sub-blocks: each length byte moves the position by that count,
     * clamped to the limit, until a zero length is read. At the end of data readByte returns 0,
     * which also ends the loop.
     */
    public final void skipBlock() {
        int b;
        do {
            b = this.readByte();
            int pos = Math.min(this.data.position() + b, this.data.limit());
            ((Buffer) this.data).position(pos);
        } while (b > 0);

    }
}
