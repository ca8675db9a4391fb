/*
 * Decodes, saves, thumbnails and scales Android bitmaps with BitmapFactory, Bitmap.compress and a
 * scaling Matrix; the methods hold no state and do not depend on one another.
 */
package com.zenlario.hochzeit_android.CONTROLLER

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import java.io.File
import java.io.FileOutputStream

class BitmapHelper{


    fun getBitmapFromFile(file : File): Bitmap{

        val filePath = file.path
        val bitmap  = BitmapFactory.decodeFile(filePath)

        return bitmap
    }

    fun saveBitmapToFilepath(bitmap: Bitmap, filePath: String){

        val file = File(filePath)
        val stream = FileOutputStream(file)

        // JPEG at quality 100, written over any existing file at filePath.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

        stream.flush()
        stream.close()

        // The bitmap is recycled after saving, so the caller must not use it again.
        bitmap.recycle()
    }

    fun createThumbnailFromFilepath(filePath: String, thumbnailSize : Int): Bitmap? {

        val bounds  = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, bounds)

        // The bounds pass reads only dimensions; -1 means the file could not be decoded.
        if(bounds.outWidth == -1 || bounds.outHeight == -1) return null

        val originalOrShorterSide = if(bounds.outHeight > bounds.outWidth) bounds.outHeight else bounds.outWidth
        // Integer division on the longer side: a 4000x3000 image with thumbnailSize 300 gives 13,
        // which the decoder rounds down to the power of two 8, so the result is 500x375. Values
        // below 1 decode at full size, and a thumbnailSize of 0 throws ArithmeticException.
        val ratio = (originalOrShorterSide / thumbnailSize)

        val options = BitmapFactory.Options()
        options.inSampleSize = ratio

        return BitmapFactory.decodeFile(filePath, options)
    }

    fun scaleDownBitmap(bitmap : Bitmap, maxSize: Float): Bitmap {

        // Same factor on both axes so the longer side fits into maxSize
        val scale = Math.min(maxSize / bitmap.width, maxSize / bitmap.height)

        val matrix = Matrix()
        matrix.postScale(scale, scale)

        // Example: 1000x500 with maxSize 200 gives scale 0.2 and a 200x100 result; a 100x50 bitmap
        // would be enlarged to 200x100, with filtering smoothing either way.
        val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        return result
    }
}
