package ru.alrotia.ACSP.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * The buffer size does not affect the checksum.
 */
public class UtilFile {
    //*** всякая функциональность: работа с файлами ****************************************

    /**
     * Извлекает расширение файла - последнюю часть названия после точки.
     *
     * @param fileName название файла
     * @return расширение файла или null, если точки в названии нет
     */
    public static String extractFileExtension(String fileName) {
        String extension = null;
        int i = fileName.lastIndexOf('.');
        // A dot at the end gives an empty string, not null. For "a.tar.gz" this gives "gz", and
        // for ".rc" it gives "rc". A null fileName throws.
        if (i >= 0) {
            extension = fileName.substring(i + 1);
        }
        return extension;
    }

    /**
     * Подсчитывает контрольную сумму CRC32.
     *
     * @param inputStream поток данных
     * @return контрольная сумма
     */
    public static long crc32(InputStream inputStream) {
        // A null stream gives 0, which is also the CRC32 of empty input.
        if (inputStream == null) return 0;

        byte [] buffer = new byte[1024];
        CRC32 crc = new CRC32();
        ByteArrayOutputStream baosFile = new ByteArrayOutputStream();
        try {
            // A read error is rethrown as an unchecked exception, so no partial checksum is
            // returned. The stream is not closed here.
            do {
                int length = inputStream.read(buffer, 0, buffer.length);
                if (length <= 0) {
                    break;
                }

                crc.update(buffer, 0, length);
            }
            while(true);
        }
        catch(IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            try { baosFile.close(); } catch(IOException ignored2) {}
        }
        return crc.getValue();
    }
}
