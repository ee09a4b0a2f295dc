/*
 * Holds one request's data, either as text fields or as bytes appended to a cache file named after
 * id, or a random UUID, with the suffix ".tbd". The first writeData creates the file and later
 * calls append to it. buildRequest wraps the transaction in a new PacketStream with its progress
 * flags cleared. Write failures are swallowed, so a failed write leaves no sign to the caller.
 */
package tech.brisavik.sdk.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Transaction implements Serializable
{
   public String reference;
   public DataFormat dataType;
   public String description;
   public String encodedData;
   public String text;
   public byte[] rawData;
   public String token;
   public String id;
   public RequestType state = RequestType.UNDEFINED;
   public int status;
   public File file;

   public final void deleteFile()
   {
      if (file != null) file.delete();
   }

   public final void writeData(byte[] buf)
   {
      try
      {
         // The file is created only once; later calls append to the same file.
         if (file == null)
         {
            String cacheId = id;
            if (cacheId == null) cacheId = UUID.randomUUID().toString();

            String fileName = cacheId + ".tbd";

            Context context = PCSDK.getContext();
            File cacheDir = context.getCacheDir();
            file = new File(cacheDir, fileName);

            // A leftover file with the same name is removed so the data starts empty.
            if (file.exists()) file.delete();

            boolean created = file.createNewFile();

            if (!created)
            {
               String error = "Cannot write to " + file.getAbsolutePath();
               throw new Exception(error);
            }
         }

         file.getAbsolutePath();
         file.length();

         // data is appended to the cache file
         try (FileOutputStream stream = new FileOutputStream(file, true))
         {
            stream.write(buf);
         }

         file.getAbsolutePath();
         file.length();
      }
      catch (Exception e)
      {
         // write errors are ignored
      }
   }

   public final PacketStream buildRequest()
   {
      if (file != null) file.length();

      PacketStream stream = new PacketStream();
      stream.headerSent = false;
      stream.fileDone = false;
      stream.finished = false;
      stream.payload = this;

      return stream;
   }

   public final byte[] getDataBytes()
   {
      // Returns null for null or empty encodedData.
      if (encodedData != null && !encodedData.isEmpty())
      {
         try
         {
            return encodedData.getBytes(StandardCharsets.UTF_8);
         }
         catch (Exception e)
         {
            return encodedData.getBytes();
         }
      }
      else return null;
   }

   public final boolean hasData()
   {
      // A non-empty file is checked first; encodedData and rawData are not considered.
      if (file != null && file.length() > 0) return true;
      else
         return text != null && !text.isEmpty();
   }

   @Override
   public final String toString()
   {
      return "PCTransaction{ id = " + id + "; type = " + state + "; data type = " + dataType + "}";
   }
}
