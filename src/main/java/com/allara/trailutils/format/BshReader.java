/*
 * Reads .bsh polyline files from the app's assets into BshPolyline objects, either on the calling
 * thread with read or on an AsyncTask with readAsync. The stream is little-endian: an 18-byte
 * preamble ending in a polygon count, then for each polyline a feature id, a type string, a point
 * list and a typed attribute list. The fields follow one another with no offsets, so each one must
 * be consumed to its exact width to keep the next aligned. Callers get the result as a return
 * value, or through BshReaderListener on the main thread.
 */
package com.allara.trailutils.format;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UnknownFormatConversionException;

public class BshReader {

    Context context;

    public BshReader(Context context) {
        this.context = context;
    }

    private InputStream getFile(String fileName) throws IOException {
        return context.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
    }

    /**
     * Starts a new task on each call, and the returned task lets the caller cancel it. The
     * listener receives null if reading failed.
     */
    public ReaderTask readAsync(String fileName, BshReaderListener listener) {
        ReaderTask readerTask = new ReaderTask();
        readerTask.execute(fileName, listener);
        return readerTask;
    }

    /**
     * Returns null when the asset cannot be opened or the stream ends early with an IOException.
     * An unsupported attribute type throws an unchecked exception that passes through.
     */
    public List<BshPolyline> read(String fileName) {
        try (InputStream inputStream = getFile(fileName)) {
            LittleEndianDataInputStream littleEndianDataInputStream = new LittleEndianDataInputStream(inputStream);
            return loadPolylines(littleEndianDataInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<BshPolyline> loadPolylines(LittleEndianDataInputStream inputStream) throws IOException {
        // These 10 header bytes plus the reserved int put the count at byte offset 14, so the
        // polylines start at offset 18.
        inputStream.skipBytes(10); // основной заголовок

        inputStream.readInt(); // зарезервированное
        int polygonCount = inputStream.readInt(); // кол-во полигонов

        List<BshPolyline> polylines = new ArrayList<>();
        // A count of zero or less yields an empty list.
        for (int i = 0; i < polygonCount; ++i) {
            polylines.add(loadPolyline(inputStream));
        }

        return polylines;
    }

    private BshPolyline loadPolyline(LittleEndianDataInputStream inputStream) throws IOException {
        BshPolyline bshPolyline = new BshPolyline();
        bshPolyline.setFeatureId(inputStream.readInt()); // featureId

        bshPolyline.setType(readString(inputStream));

        int latlngCount = inputStream.readInt(); // кол-во точек
        for (int i = 0; i < latlngCount; ++i) {
            // Points are stored longitude first, so the pair is swapped when building the LatLng.
            // Each point takes 16 bytes.
            double longitude = inputStream.readDouble(); // long
            double latitude = inputStream.readDouble(); // lat
            bshPolyline.getLatLngs().add(new LatLng(latitude, longitude));
        }

        int attributCount = inputStream.readInt(); // кол-во атрибутов
        for (int i = 0; i < attributCount; ++i) {
            // Each attribute is a 4-byte type code followed by its value, whose width depends on
            // the code. For example, code 6 reads a 2-byte short and code 12 reads a
            // length-prefixed string. Values are boxed into the list in file order.
            int attributeType = inputStream.readInt();

            switch (attributeType) {
                case 0:
                    bshPolyline.getAttributes().add(inputStream.readBoolean());
                    break;
                case 1:
                    bshPolyline.getAttributes().add(inputStream.readByte());
                    break;
                case 2:
                    bshPolyline.getAttributes().add(inputStream.readChar());
                    break;
                case 3:
                    bshPolyline.getAttributes().add(inputStream.readFloat());
                    break;
                // The decimal, unsigned int and unsigned long codes throw
                // UnknownFormatConversionException, which is unchecked, so read does not catch it
                // and the whole file fails.
                case 4:
                    throw new UnknownFormatConversionException("Decimal unsupported");
                case 5:
                    bshPolyline.getAttributes().add(inputStream.readDouble());
                    break;
                case 6:
                    bshPolyline.getAttributes().add(inputStream.readShort());
                    break;
                case 7:
                    bshPolyline.getAttributes().add(inputStream.readUnsignedShort());
                    break;
                case 8:
                    bshPolyline.getAttributes().add(inputStream.readInt());
                    break;
                case 9:
                    throw new UnknownFormatConversionException("Unsigned int unsupported");
                case 10:
                    bshPolyline.getAttributes().add(inputStream.readLong());
                    break;
                case 11:
                    throw new UnknownFormatConversionException("Unsigned long unsupported");
                case 12:
                    bshPolyline.getAttributes().add(readString(inputStream));
                    break;
            }
        }
        return bshPolyline;
    }

    private String readString(LittleEndianDataInputStream inputStream) {
        try {
            // The length is one unsigned byte, so a string holds 0 to 255 UTF-8 bytes; for
            // example, a prefix of 3 reads the next 3 bytes. On IOException this returns null
            // instead of throwing, and the caller keeps reading.
            int length = inputStream.readUnsignedByte(); // первой байт в строке - ее длина
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = inputStream.readByte(); // остальное символы строковых данных
            }

            return new String(bytes, StandardCharsets.UTF_8); // конвертируем в строку
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface BshReaderListener {
        void onLoaded(List<BshPolyline> polylines);
    }

    /**
     * Inner class, so doInBackground calls the enclosing reader's read on a worker thread.
     */
    public class ReaderTask extends AsyncTask<Void, Void, List<BshPolyline>> {
        String fileName;
        BshReaderListener listener;

        /**
         * Stores the name and the listener before super.execute() because the task itself receives
         * no parameters. Each AsyncTask instance can run only once.
         */
        public void execute(String name, BshReaderListener listener) {
            this.listener = listener;
            this.fileName = name;
            super.execute();
        }

        @Override
        protected List<BshPolyline> doInBackground(Void... voids) {
            return read(fileName);
        }

        @Override
        protected void onPostExecute(List<BshPolyline> result) {
            // Not reached once the task is cancelled, because AsyncTask then calls onCancelled
            // instead.
            if (listener != null)
                listener.onLoaded(result);
        }
    }

}
