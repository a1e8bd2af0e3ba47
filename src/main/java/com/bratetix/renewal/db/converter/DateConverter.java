/*
 * Room type converters that store a Date as a millisecond Long and a Bitmap as Base64 text of PNG
 * bytes; each direction maps null back to null.
 */
package com.bratetix.renewal.db.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.room.TypeConverter;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        // The Long is epoch milliseconds, the same unit getTime returns, so a round trip gives
        // back an equal Date.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Bitmap fromBase64ToBitmap(String value) {
        // Both null and an empty string yield a null Bitmap; bytes that do not decode as an image
        // also give null from decodeByteArray.
        if (!TextUtils.isEmpty(value)) {
            byte[] decodedByte = Base64.decode(value, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        }
        return null;
    }

    @TypeConverter
    public static String fromBitmapToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 25 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 25, outputStream);
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        }
        return null;
    }
}
